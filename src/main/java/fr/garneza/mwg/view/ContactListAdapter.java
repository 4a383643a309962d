/*
 * Supplies contact rows drawn by a PerformanceRowHolder taken back from the recycled view's tag.
 * Each row shows the contact's rank in the ranking of the dictionary set in Preferences. Rows with
 * no presence color are dimmed, and rows checked in the inherited selection set are tinted.
 */
package fr.garneza.mwg.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Rank;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.presence.PresenceManager;
import fr.garneza.mwg.utils.FontManager;

import java.util.List;

/**
 * Lists online contacts with their rank in the current dictionary; checked rows are highlighted and
 * contacts whose presence is hidden are dimmed.
 */
public class ContactListAdapter extends SelectableListAdapter<Contact> {
    private final Context context;
    private final RankingRepository rankings;
    private final PresenceManager presence;

    public ContactListAdapter(Context context, RankingRepository rankings, PresenceManager presence, List<Contact> contacts) {
        super(contacts);
        this.context = context;
        this.rankings = rankings;
        this.presence = presence;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Casts the recycled view's tag, so every view passed back must carry its
        // PerformanceRowHolder as tag.
        PerformanceRowHolder holder = view == null
                ? new PerformanceRowHolder(context, FontManager.getTypeface())
                : (PerformanceRowHolder) view.getTag();
        Contact contact = items.get(position);
        holder.showPlayerName(contact.name);
        // Looked up on every bind, so a ranking change shows the next time the row is drawn; a
        // null rank means the contact is not in that ranking.
        Rank rank = rankings.getRanking(Preferences.getDictionaryCode()).getRank(contact.id);
        if (rank == null) {
            holder.showNotRanked();
        } else {
            holder.showStats(rank, false);
        }
        // Both alphas are set each time because a recycled row may keep the dimming of another
        // contact.
        holder.root.setAlpha(presence.colorOf(contact) == null ? 0.6f : 1f);
        // A translucent amber marks checked rows, and 0 clears a tint left by a recycled row that
        // was checked.
        holder.root.setBackgroundColor(isSelected(position) ? 0x40FFBF00 : 0);
        return holder.root;
    }
}
