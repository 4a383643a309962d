/*
 * Decides the presence colour shown for a contact and stores the presence data that decision
 * reads. Presence is kept as JSON in the "preferences" shared preferences under one key:
 * savePresence writes it, clearPresence writes null, and colorOf reads it again on each call.
 */
package fr.garneza.mwg.presence;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.e_2;

import fr.garneza.mwg.api.model.GameLists;
import fr.garneza.mwg.api.model.TimeoutTier;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.PreferencesHelper;
import fr.garneza.mwg.utils.AppUtils;

import org.koin.java.KoinJavaComponent;

public class PresenceManager {

  static final String PRESENCE_KEY = "presence";
  private final Context context;
  private final WordStore contactStore;

  public PresenceManager() {
    context = KoinJavaComponent.get(Context.class);
    contactStore = KoinJavaComponent.get(WordStore.class);
  }

  /**
   * Returns null when presence is hidden for this contact. The current player's own colour depends
   * only on AppUtils.isNetworkAvailable.
   */
  public TimeoutTier colorOf(Contact contact) {
    final TimeoutTier green = TimeoutTier.GREEN;
    final TimeoutTier red = TimeoutTier.RED;
    // If the identity lookup throws, the contact is treated as someone else instead of failing.
    try {
      if (Identity.getCurrent().getId() == contact.id) {
        return AppUtils.isNetworkAvailable(context) ? green : red;
      }
    } catch (Exception ignored) {
    }
    boolean allowed = e_2.E(context) || Preferences.isFullVersion();
    if (!allowed || !contact.presenceEnabled) {
      return null;
    }
    SharedPreferences preferences =
        context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    String presence = preferences.getString(PRESENCE_KEY, null);
    // With no stored JSON the lists are empty, so an allowed, presence-enabled contact shows red.
    GameLists games = presence == null ? GameLists.EMPTY : GameLists.fromJson(presence);

    // Active games are checked before open games, so a contact in both lists shows green.
    if (games.games.contains(contact.id)) {
      return green;
    }
    if (games.openGames.contains(contact.id)) {
      return TimeoutTier.ORANGE;
    }
    return red;
  }

  public void clearPresence() {
    PreferencesHelper.savePreference(context, PRESENCE_KEY, null);
  }

  /**
   * Returns null both when no contact has this id and when colorOf hides presence.
   */
  public TimeoutTier colorOfRankingId(long rankingId) {
    Contact contact = contactStore.findById(rankingId);
    return contact == null ? null : colorOf(contact);
  }

  public void savePresence(GameLists games) {
    PreferencesHelper.savePreference(context, PRESENCE_KEY, games.toJson());
  }

}
