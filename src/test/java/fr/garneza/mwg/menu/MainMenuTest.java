/*
 * Runs entries of the main menu from a fresh install to their visible result through the Screens
 * helper. Results are read as overlay layers shown, views found, activities started or rows in the
 * games and players stores. Started activities are read from the shadow application's queue,
 * oldest first, so each test reads intents in the order its clicks start them. Tests that need a
 * game start a classic game against Droid 4 and wait until the GameProcessor holds a current game
 * with two players, since that game is set up asynchronously.
 */
package fr.garneza.mwg.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import fr.garneza.mwg.dictionary.DefinitionRequester;
import fr.garneza.mwg.domain.Language;
import fr.garneza.mwg.domain.cache.PlayerDao;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.domain.model.Rank;
import fr.garneza.mwg.domain.repository.WordStore;

import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.location.GeoPoint;
import fr.garneza.mwg.view.PerformanceRowHolder;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

/** The entries of the main menu, each run to its result. */
@RunWith(OnlineTestRunner.class)
public class MainMenuTest {

    /**
     * Resets the per-process database and the injected objects so each test starts like a fresh
     * install.
     */
    @Before
    public void freshStart() {
        Screens.freshStart();
    }

    private static void startClassicGame(Screens s) {
        s.startClassicGame();
        // currentGame is checked for null before its players are counted, because the processor
        // exists before its game does while the start is in progress.
        Screens.waitFor(() -> GameProcessor.requireInstance().currentGame() != null
                && GameProcessor.requireInstance().currentGame().getPlayers().size() == 2);
    }

    private static Intent nextStartedActivity() {
        // Pops the oldest started intent from the shadow application's queue, or null once none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void localPlayersStartAClassicGame() {
        Screens s = Screens.openMainMenu();
        startClassicGame(s);
        assertFalse(s.overlay.isVisible());
    }

    @Test
    public void newGameWarnsWhenTheDictionaryDoesNotMatchTheLanguageThenOffersTheGameTypes() {
        // A dictionary code that does not match the test's language makes New game warn first;
        // accepting the warning leads on to the game-type choice.
        Preferences.setDictionaryCode("-FR-");
        Screens s = Screens.openMainMenu();
        s.click(R.string.new_game);
        assertTrue(s.shows(R.string.warning));
        s.click(R.string.dictionary_mismatch_create_game);
        assertTrue(s.shows(R.string.new_game__which_type));
    }

    @Test
    public void gamesListDeletesALongPressedGame() {
        Screens s = Screens.openMainMenu();
        startClassicGame(s);
        WordFacade games = KoinJavaComponent.get(WordFacade.class);
        // The game is stored asynchronously, so the games list is opened only after the store
        // counts one entry.
        Screens.waitFor(() -> games.countEntries(false) == 1);
        s.activity.findViewById(R.id.menu).performClick();
        s.click(R.string.games);
        assertTrue(s.shows(R.string.started_games));
        ListView list = s.findView(ListView.class);
        // The long-click listener is called directly with a null view at position 0, the only game
        // in the list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(s.shows(R.string.game__delete));
        s.confirm();
        Screens.waitFor(() -> games.countEntries(false) == 0);
    }

    @Test
    public void helpShowsTheHelpAndNewsPages() {
        Screens s = Screens.openMainMenu();
        s.click(R.string.help_contact_and_others);
        s.click(R.string.help);
        WebView page = s.findView(WebView.class);
        // The English pages are loaded from the app's assets; Back closes only the help page, so
        // the News entry can be clicked next from the same layer.
        assertEquals("file:///android_asset/help/help-en.html", shadowOf(page).getLastLoadedUrl());
        s.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        s.click(R.string.news);
        page = s.findView(WebView.class);
        assertEquals("file:///android_asset/news/news-en.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void contactSendsAMailWithOrWithoutTheLogs() {
        Screens s = Screens.openMainMenu();
        s.click(R.string.help_contact_and_others);
        s.click(R.string.contact);
        s.click(R.string.contact_send_mail);
        // Plain contact starts a SENDTO intent with a mailto URI, while the logs variant starts a
        // SEND intent carrying the address in EXTRA_EMAIL.
        Intent mail = nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + s.text(R.string.developer_email), mail.getDataString());
        // After the first mail the overlay is back on the help menu, so Contact is clicked again
        // there.
        s.click(R.string.contact);
        s.click(R.string.contact_send_mail_with_logs);
        mail = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(s.text(R.string.developer_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theLiteEditionOffersTheFullVersionInTheMarket() {
        Screens s = Screens.openMainMenu();
        s.click(R.string.help_contact_and_others);
        s.click(R.string.buy_full_version_remove_ads);
        Intent market = nextStartedActivity();
        assertEquals("market://details?id=com.example.wordgame", market.getDataString());
        // The flag is tested by masking, so other flags set on the intent do not affect the check.
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aNewerVersionIsOfferedInTheMarket() {
        // A latest version code of Integer.MAX_VALUE is as high as an int code goes, so the config
        // announces a newer version and the New version entry is shown.
        Preferences.setConfig("{\"latestVersionCode\":" + Integer.MAX_VALUE + "}");
        Screens s = Screens.openMainMenu();
        s.click(R.string.new_version);
        s.click(R.string.new_version_download);
        assertEquals("market://details?id=com.example.wordgame.lite", nextStartedActivity().getDataString());
    }

    @Test
    public void aTapOnAPlayersPlaceShowsItOnTheMap() {
        Screens.openMainMenu();
        // the rows are made with the context that Koin hands, the application's
        PerformanceRowHolder row = new PerformanceRowHolder(KoinJavaComponent.get(Context.class), Typeface.DEFAULT);
        // GeoPoint.parse reads longitude then latitude here, so 2.35:48.85 opens a geo URI that
        // starts with the latitude 48.85.
        row.showLocation("Paris", GeoPoint.parse("2.35:48.85"));
        row.root.performClick();
        assertTrue(nextStartedActivity().getDataString().startsWith("geo:48.85"));
    }

    @Test
    public void aRowReusedForARankedPlayerHidesTheNotRankedNotice() {
        Screens.openMainMenu();
        PerformanceRowHolder row = new PerformanceRowHolder(KoinJavaComponent.get(Context.class), Typeface.DEFAULT);
        // showNotRanked first makes the notice visible; showStats on the same holder must hide it
        // again, as when a recycled row is filled for a ranked player.
        row.showNotRanked();
        row.showStats(new Rank(3, "Zoe", 12.5, 4, 3), false);
        assertEquals(View.GONE, row.root.findViewById(R.id.not_ranked).getVisibility());
    }

    @Test
    public void currentGameCyclesThroughHistorySummaryAndBag() {
        Screens s = Screens.openMainMenu();
        startClassicGame(s);
        // Tapping the score area opens the current-game layer.
        s.activity.findViewById(R.id.score_area).performClick();
        assertTrue(s.shows(R.string.current_game));
        // An offline game has no chat tab: it opens on the history, whose button leads to the summary.
        s.click(R.string.current_game_show_summary);
        s.click(R.string.current_game_show_bag_content);
        // The bag details text is formatted with the live count of tiles in the bag, so it must
        // match the game's bag exactly.
        assertTrue(s.shows(R.string.current_game_show_bag_content_details_bag,
                GameProcessor.requireInstance().currentGame().getBag().getTiles().size()));
        assertTrue(s.shows(R.string.current_game_show_history));
        // Summary, bag and history replace one another within a single layer instead of stacking
        // new ones.
        assertEquals(1, s.overlay.layers.size());
    }

    @Test
    public void backLeavesOneLayerAndMenuLeavesThemAll() {
        Screens s = Screens.openMainMenu();
        s.click(R.string.players);
        s.click(R.string.top_devices);
        assertNotNull(s.findView(ListView.class));
        // Back pops only the top-devices list and returns to the players layer; the Menu key then
        // closes every layer at once.
        s.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(s.shows(R.string.local_players));
        s.activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        assertFalse(s.overlay.isVisible());
    }

    @Test
    public void aLocalPlayerIsDeletedOnceConfirmed() {
        // A local player named Bob is stored straight into the DAO before the menu opens, so the
        // local players list shows him.
        KoinJavaComponent.get(PlayerDao.class).save(Participant.createLocal(0L, "Bob"));
        Screens s = Screens.openMainMenu();
        s.click(R.string.players);
        s.click(R.string.local_players);
        s.longClick(R.string.string, "Bob");
        assertTrue(s.shows(R.string.player__delete, "Bob"));
        s.confirm();
        assertTrue(s.shows(R.string.local_players));
        // After confirmation the list is rebuilt and no shown view reads Bob any more.
        assertNull(s.find("Bob"));
    }

    @Test
    public void theCheckedContactIsOfferedAnOnlineGame() {
        // A contact stored through WordStore is listed among the remote devices.
        KoinJavaComponent.get(WordStore.class).update(new Contact(7L, "Zoe", "reg7"), false);
        Screens s = Screens.openMainMenu();
        s.click(R.string.players);
        s.click(R.string.remote_devices);
        ListView list = s.findView(ListView.class);
        // Idling lets the ListView lay out its rows, so getChildAt(0) has a row to return.
        Screens.idle(0);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.player_name)).getText().toString().equals("Zoe"));
        list.performItemClick(row, 0, 0);
        s.click(R.string.start_online_classic_game);
        assertTrue(s.shows(R.string.invite_player_confirmation));
    }

    @Test
    public void gamesSwipedIntoTheSelectionAreDeletedTogether() {
        Screens s = Screens.openMainMenu();
        startClassicGame(s);
        WordFacade games = KoinJavaComponent.get(WordFacade.class);
        Screens.waitFor(() -> games.countEntries(false) == 1);
        s.activity.findViewById(R.id.menu).performClick();
        s.click(R.string.games);
        ListView list = s.findView(ListView.class);
        Screens.waitFor(() -> list.getChildCount() > 0);
        // The touch is held at mid-height of the first row and moves from x=5 to the list width
        // minus 5 within 50 ms: a left-to-right swipe that puts the game into the selection.
        int y = list.getChildAt(0).getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
        s.click(R.string.game__delete_selected);
        s.confirm();
        Screens.waitFor(() -> games.countEntries(false) == 0);
    }

    @Test
    public void definitionLinksOpenTheLinkedWordAndOtherLinksTheBrowser() {
        Screens s = Screens.openMainMenu();
        // Loading the definition of Word with the English requester opens a layer titled word in
        // lower case.
        s.overlay.loadHtml(DefinitionRequester.forLocale(Language.EN), "Word");
        assertTrue(s.shows(R.string.string, "word"));
        WebView page = s.findView(WebView.class);
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "http://mwg/def/other"));
        assertTrue(s.shows(R.string.string, " other"));
        client.shouldOverrideUrlLoading(page, "https://example.org/page");
        assertEquals("https://example.org/page", nextStartedActivity().getDataString());
    }
}
