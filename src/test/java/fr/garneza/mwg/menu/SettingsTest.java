/*
 * Drives the preferences layer reached from the main menu. Each test clicks a setting by its label
 * formatted with the current value, such as sound reading on. It then checks both the value stored
 * in Preferences and the label shown after the choice. Because labels are built from the same
 * resources and values as the screen, an entry is found only while its shown value matches the one
 * expected.
 */
package fr.garneza.mwg.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.utils.FontManager;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The settings reached from the main menu's preferences entry. */
@RunWith(OnlineTestRunner.class)
public class SettingsTest {

    /**
     * Resets the database and injected objects so every setting starts from its install default.
     */
    @Before
    public void freshStart() {
        Screens.freshStart();
    }

    private static Screens openPreferences() {
        Screens s = Screens.openMainMenu();
        s.click(R.string.preferences);
        return s;
    }

    @Test
    public void soundTurnsOffAndItsEntrySaysSo() {
        Screens s = openPreferences();
        // The entry's text includes its current value, so the click looks for sound shown as on,
        // and the check after it expects the same entry shown as off.
        s.click(R.string.pref_sound, s.text(R.string.pref_on));
        assertFalse(Preferences.isSoundEnabled());
        assertTrue(s.shows(R.string.pref_sound, s.text(R.string.pref_off)));
    }

    @Test
    public void bestMovesChoiceIsStored() {
        Screens s = openPreferences();
        // Best moves starts at AGAINST_DROIDS; picking NEVER in the choice list stores it and
        // relabels the entry.
        s.click(R.string.pref_best_moves, s.text(BestMovesSetting.AGAINST_DROIDS.getLabel()));
        s.click(BestMovesSetting.NEVER.getLabel());
        assertEquals(BestMovesSetting.NEVER, Preferences.getBestMoves());
        assertTrue(s.shows(R.string.pref_best_moves, s.text(BestMovesSetting.NEVER.getLabel())));
    }

    @Test
    public void deletingADownloadedDictionaryLeavesOnePreferencesLayer() throws Exception {
        Dictionary extra = Dictionary.EN_EXT;
        // An empty file named like the extra dictionary's binary is enough for it to count as
        // downloaded and be listed for deletion.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), extra.getBinFileName());
        assertTrue(file.createNewFile());
        Screens s = openPreferences();
        // The dictionary entry is labelled with the display name of EN_TWL, the dictionary current
        // in this setup.
        s.click(R.string.pref_dictionary, Dictionary.EN_TWL.getDisplayName(s.activity));
        s.longClick(R.string.string, extra.getDisplayName(s.activity));
        s.confirm();
        assertFalse(file.exists());
        // The main menu and the rebuilt preferences: the list and the confirmation are gone.
        assertEquals(2, s.overlay.layers.size());
        assertTrue(s.shows(R.string.preferences));
    }

    @Test
    public void fontChoiceIsStoredAndUsed() {
        Screens s = openPreferences();
        s.click(R.string.pref_more);
        s.click(R.string.pref_font);
        // The buttons all read the app name, each drawn in its own font: the second is COMICS.
        ViewGroup layer = s.overlay.layers.peek().root;
        // seen counts the buttons reading the app name, so only the second one is clicked and the
        // loop ends after it.
        int seen = 0;
        for (int i = 0; i < layer.getChildCount() && seen < 2; i++) {
            View child = layer.getChildAt(i);
            if (child instanceof Button && s.text(R.string.app_name).contentEquals(((Button) child).getText())
                    && ++seen == 2) {
                child.performClick();
            }
        }
        assertEquals(FontType.COMICS.name(), Preferences.getFont());
        // Both the stored name and the typeface that FontManager serves must follow the choice.
        assertEquals(FontManager.loadTypeface(s.activity, FontType.COMICS.name()), FontManager.getTypeface());
        assertTrue(s.shows(R.string.pref_font));
    }

    @Test
    public void moveTypeChoiceIsStoredAndExplained() {
        Screens s = openPreferences();
        s.click(R.string.pref_more);
        // Move type starts at WORD; choosing LETTER stores it and shows that type's help text.
        s.click(R.string.pref_move_type, s.text(MoveType.WORD.getLabelRes()));
        s.click(MoveType.LETTER.getLabelRes());
        assertEquals(MoveType.LETTER, Preferences.getMoveType());
        assertTrue(s.shows(MoveType.LETTER.getHelpRes()));
    }

    @Test
    public void onlineNotificationSoundAndLocationPermission() {
        Screens s = openPreferences();
        s.click(R.string.pref_online);
        // Turning the sound notification off is stored at once, while the location entry asks for
        // coarse location permission, which is read from the shadow activity's last request.
        s.click(R.string.pref_online_notifications_sound, s.text(R.string.pref_on));
        assertFalse(Preferences.isSoundNotification());
        s.click(R.string.pref_online_show_location);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(s.activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
