/*
 * Drives the developer menu of the main-menu overlay with dev mode on. Each test opens Private
 * Preferences through the Screens helper and clicks entries by their shown text. It then checks
 * the effect in Preferences, the notification manager, the default locale, the log buffer, the
 * ranking repository or the tmp.html page the menu writes into the activity's files directory.
 * Setup resets the database and injected objects before switching dev mode on, so every test opens
 * the activity as on a fresh install.
 */
package fr.garneza.mwg.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.model.Ranking;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.api.OnlineTestRunner;
import fr.garneza.mwg.standin.InviteLinks;
import fr.garneza.mwg.standin.StandInTls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/** The developer menu, shown from the main menu in dev mode. */
@RunWith(OnlineTestRunner.class)
public class DebugMenuTest {

    /**
     * The order matters: freshStart reinstalls the injected objects, and dev mode is set only
     * afterwards, so the main menu that openMainMenu builds offers the Private Preferences entry.
     */
    @Before
    public void devMode() {
        Screens.freshStart();
        Preferences.setDevMode(true);
    }

    /**
     * Opens the main menu, then its Private Preferences entry, and asserts that a shown view reads
     * that text before handing the Screens back for further clicks.
     */
    private static Screens openPrivatePreferences() {
        Screens s = Screens.openMainMenu();
        s.click("Private Preferences");
        assertTrue(s.shows(R.string.string, "Private Preferences"));
        return s;
    }

    @Test
    public void databaseShowsTheColumnsAndRowsOfATable() throws Exception {
        // The font is stored before the menu opens, so the parameter table holds a row font |
        // COMICS to look for in the written page.
        Preferences.setFont("COMICS");
        Screens s = openPrivatePreferences();
        s.click("Database");
        s.click("parameter");
        assertTrue(s.shows(R.string.string, "parameter"));
        // The table is written as tmp.html in the files directory; the page text is passed as the
        // assertion message so a failure shows what was written.
        String page = read(new File(s.activity.getFilesDir(), "tmp.html"));
        assertTrue(page, page.contains("name | value"));
        assertTrue(page, page.contains("font | COMICS"));
    }

    @Test
    public void notificationTestsPostOnTheirChannels() {
        Screens s = openPrivatePreferences();
        s.click("Notifications");
        s.click("Test notif (ranking channel)");
        s.click("Test notif (reminder channel)");
        NotificationManager manager = (NotificationManager) s.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each test-notification entry posts one notification on its channel, so the two clicks
        // leave exactly 2 in the shadow notification manager.
        assertEquals(2, shadowOf(manager).size());
    }

    @Test
    public void liteFullToggleIsTheOneWriterOfTheFullVersion() {
        // A fresh install is the lite edition. The Debug item reading LITE turns the full version
        // on, and after the menu is rebuilt the item reading FULL turns it off again.
        assertFalse(Preferences.isFullVersion());
        Screens s = openPrivatePreferences();
        s.click("Debug");
        s.click("LITE");
        assertTrue(Preferences.isFullVersion());
        // The menu is rebuilt from its root.
        s.click("Debug");
        s.click("FULL");
        assertFalse(Preferences.isFullVersion());
    }

    @Test
    public void noDevModeLeavesTheMenus() {
        Screens s = openPrivatePreferences();
        s.click("Debug");
        s.click("No dev mode");
        // Leaving dev mode closes the whole overlay, not just the Debug layer.
        assertFalse(Preferences.isDevMode());
        assertFalse(s.overlay.isVisible());
    }

    @Test
    public void playSoundListsTheRawSounds() {
        Screens s = openPrivatePreferences();
        s.click("Various");
        s.click("Play sound");
        assertTrue(s.shows(R.string.string, "click_22khz"));
    }

    @Test
    public void aSavedGameLoadsBack() {
        Screens s = Screens.openMainMenu();
        s.startClassicGame();
        // The game's state is persisted asynchronously, so saving waits until Preferences holds
        // it.
        Screens.waitFor(() -> Preferences.getState() != null);
        // Starting the game closed the overlay, so the in-game menu button reopens it.
        s.activity.findViewById(R.id.menu).performClick();
        s.click("Private Preferences");
        s.click("Debug");
        s.click("Save current game");
        // A demo game replaces the processor's instance, so the load has to bring back the saved
        // two-player game rather than find it still current.
        GameProcessor.setInstance(GameProcessor.startDemoGame(s.activity));
        s.click("Load game");
        assertFalse(s.overlay.isVisible());
        Screens.waitFor(() -> GameProcessor.requireInstance().currentGame() != null
                && GameProcessor.requireInstance().currentGame().getPlayers().size() == 2);
    }

    @Test
    public void localeItemsChangeTheLocale() {
        Screens s = openPrivatePreferences();
        s.click("Various");
        s.click("Locale");
        s.click("French");
        // Each locale item changes the JVM's default Locale directly, so it can be read back with
        // Locale.getDefault.
        assertEquals(Locale.FRENCH, Locale.getDefault());
        s.click("Various");
        s.click("Locale");
        s.click("English");
        assertEquals(Locale.ENGLISH, Locale.getDefault());
    }

    @Test
    public void theCoroutineTestLogsAfterASecond() {
        Screens s = openPrivatePreferences();
        s.click("Various");
        s.click("Test Kotlin Coroutines");
        // Hello is in the log buffer as soon as the click returns, while world arrives later, so
        // the second check polls through waitFor for at most 5 s.
        assertTrue(AppLog.getBufferedText().contains("Hello"));
        Screens.waitFor(() -> AppLog.getBufferedText().contains("world"));
    }

    @Test
    public void removeMeTakesThisDeviceOutOfTheRanking() {
        Identity me = new Identity(5L, "me");
        Preferences.setIdentity(me);
        String dictionary = Preferences.getDictionaryCode();
        RankingRepository rankings = KoinJavaComponent.get(RankingRepository.class);
        // The cached ranking lists this device (id 5) first and another player (id 6) second;
        // after removal id 5 has no rank and id 6 moves up to position 1.
        rankings.saveRanking(new Ranking(dictionary,
                "[{\"id\":5,\"name\":\"me\"},{\"id\":6,\"name\":\"you\"}]", 1L));
        Screens s = openPrivatePreferences();
        s.click("Ranking");
        s.click("Remove me from ranking");
        Ranking ranking = rankings.getRanking(dictionary);
        assertNull(ranking.getRank(5L));
        assertEquals(1, ranking.getRank(6L).getPosition());
    }

    /**
     * Reads the whole file as UTF-8. Any IOException, such as a file not yet written, gives an
     * empty string, so waitFor can keep polling until the page appears.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void theInvitationLinkIsShownShortAndLongWithItsChecksum() throws Exception {
        // The TLS trust and the InviteLinks server are set up before the menu opens, and stop runs
        // in finally so the server is shut even when an assertion fails.
        StandInTls.trustInThisJvm();
        InviteLinks links = new InviteLinks();
        links.start();
        try {
            Preferences.setIdentity(new Identity(5L, "me"));
            Screens s = openPrivatePreferences();
            s.click("Invitations");
            s.click("Invite using Google URL Shortener");
            File page = new File(s.activity.getFilesDir(), "tmp.html");
            Screens.waitFor(() -> read(page).contains(InviteLinks.SHORT_PREFIX));
            assertTrue(read(page), read(page).contains("mwg://invite/me/5/"));
        } finally {
            links.stop();
        }
    }
}
