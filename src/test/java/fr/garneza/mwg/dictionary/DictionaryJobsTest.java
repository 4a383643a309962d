/*
 * Drives the app through Robolectric, from the main menu, to exercise the dictionary features:
 * checking typed words, showing definition pages and following their links, listing anagrams of
 * the rack, and downloading, updating, selecting and deleting dictionary files, plus reporting
 * unknown French words to the dictionary host. Before each test the GameDatabase singleton is
 * cleared, injection is reinstalled, EN_TWL is made the preferred dictionary and the
 * DictionarySites servers are started. After each test those servers stop and any EN_EXT file is
 * deleted. The jobs finish asynchronously, so every outcome is awaited through Screens.waitFor
 * rather than asserted right away.
 */
package fr.garneza.mwg.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.di.Injection;
import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.Language;
import fr.garneza.mwg.domain.Rack;
import fr.garneza.mwg.domain.TileSet;

import fr.garneza.mwg.error.WrappedException;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.MainMenuPresenter;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.Screens;
import fr.garneza.mwg.standin.DictionarySites;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** The dictionary jobs, reached from the main menu, against the dictionary sites' stand-ins. */
@RunWith(OnlineTestRunner.class)
public class DictionaryJobsTest {
    /**
     * Servers started before each test and stopped after it; the tests also use its dictionaryHost
     * to change served word lists and to read the words posted to it.
     */
    private DictionarySites sites;

    @Before
    public void startSites() throws Exception {
        // The database keeps the preferences and the games per process: start each test afresh.
        ReflectionHelpers.setStaticField(GameDatabase.class, "instance", null);
        // Installed only after the reset, so the preference written on the next line goes to the
        // new database instance.
        Injection.install(RuntimeEnvironment.getApplication());
        // Every test starts on the shipped English dictionary; the French tests overwrite this
        // before calling startGame, so their game is created with FR.
        Preferences.setDictionaryCode(Dictionary.EN_TWL.code);
        sites = new DictionarySites();
        // Started before any screen opens, because the download, update, definition and report
        // jobs call these sites.
        sites.start();
    }

    @After
    public void stopSites() {
        sites.stop();
        // Removes the EN_EXT file left by the download, update or missing-dictionary tests, so a
        // later test still finds that dictionary absent.
        Dictionary.EN_EXT.deleteFile(RuntimeEnvironment.getApplication());
    }

    /** Types the word on the top layer's tile keyboard and confirms it. */
    private static void type(Screens s, String word) {
        // The keyboard is looked up by its "kbd" tag from the window's decor view rather than by
        // id.
        View keyboard = s.activity.getWindow().getDecorView().findViewWithTag("kbd");
        for (char c : word.toCharArray()) {
            // Screens.key returns null for a letter the keyboard lacks; the assertion message then
            // names that letter.
            View key = Screens.key(keyboard, c);
            assertNotNull("no key " + c, key);
            // One tap per letter: a down event and then an up event at the same point (1, 1), both
            // with time 0.
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // The word is only submitted by the confirm step; typing alone does not check it.
        s.confirm();
    }

    /** Starts a classic game of the player against Droid 4, as MainMenuTest does, and waits for the player's turn. */
    private static Screens startGame() {
        Screens s = Screens.openMainMenu();
        s.startClassicGame();
        // The game waits for the next-player button; the droid's move too.
        Screens.waitFor(() -> {
            // Read inside the lambda, so each poll sees the processor's current status.
            GameProcessor processor = GameProcessor.requireInstance();
            // Any status other than no move and computer playing is waiting for the next-player
            // button, so it is clicked; while the droid plays, the poll only waits.
            if (processor.getStatus() != GameState.NO_MOVE
                    && processor.getStatus() != GameState.COMPUTER_IS_PLAYING) {
                s.activity.findViewById(R.id.next_player).performClick();
            }
            // Polling stops once the status is NO_MOVE, which is the player's turn.
            return processor.getStatus() == GameState.NO_MOVE;
        });
        return s;
    }

    private static void openMainMenu(Screens s) {
        // The in-game menu button brings up the main menu over the running game, and idle lets
        // that finish before the next click.
        s.activity.findViewById(R.id.menu).performClick();
        Screens.idle(0);
    }

    /** The data of the definition page that the top layer shows, once loaded. */
    private static String definition(Screens s) {
        // Only one WebView is expected on screen: the definition page of the top layer.
        WebView page = s.findView(WebView.class);
        assertNotNull(page);
        // The page data arrives asynchronously, so this waits until the shadow has recorded a
        // loadDataWithBaseURL call.
        Screens.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // Returns the HTML of the most recent load, so after a link is followed the same call
        // yields the new page.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void wordCheckTellsFoundAndNotFound() {
        Screens s = startGame();
        openMainMenu(s);
        s.click(R.string.dictionary);
        type(s, "WORD");
        // WORD is in EN_TWL, so the in-dictionary message is shown and the word itself appears as
        // a clickable view.
        assertTrue(s.shows(R.string.in_dictionary));
        assertNotNull(s.find("WORD"));
        // The same keyboard stays open, so a second word can be checked at once.
        type(s, "WROD");
        // The not-found message takes the typed word as its argument.
        assertTrue(s.shows(R.string.not_in_dictionary, "WROD"));
    }

    @Test
    public void foundWordShowsItsDefinitionWhoseLinkOpensTheLinkedWord() {
        Screens s = startGame();
        openMainMenu(s);
        s.click(R.string.dictionary);
        type(s, "WORD");
        // Clicking the found word opens its definition page.
        s.click("WORD");
        String html = definition(s);
        assertTrue(html, html.contains("<li> The smallest unit of <a href=\"http://mwg/def/natural language\">natural language</a>"));
        assertTrue(html, html.contains("<h2>Verb</h2>"));
        // The page leaves out the etymology and the sections of other languages.
        assertFalse(html, html.contains("Etymology") || html.contains("Not English"));
        WebView page = s.findView(WebView.class);
        // The page asks for the link's exact title, spaces and all.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://mwg/def/natural%20language"));
        html = definition(s);
        assertTrue(html, html.contains("A <a href=\"http://mwg/def/language\">language</a> that people speak"));
        // The title of the page now shows the linked word, with its space decoded.
        assertTrue(s.shows(R.string.string, "natural language"));
    }

    @Test
    public void frenchDefinitionIsFoundUnderTheAccentedTitle() {
        // Must be set before startGame, because the game is created with the preferred dictionary.
        Preferences.setDictionaryCode(Dictionary.FR.code);
        Screens s = startGame();
        openMainMenu(s);
        s.click(R.string.dictionary);
        // The word is typed without its accent, yet the definition is looked up under été.
        type(s, "ETE");
        s.click("ETE");
        String html = definition(s);
        assertTrue(html, html.contains("<a href=\"http://mwg/def/saison\">Saison</a> la plus chaude"));
        assertFalse(html, html.contains("Not French"));
        assertTrue(s.shows(R.string.string, "été"));
    }

    @Test
    public void wordMissingOnTheDefinitionsSiteGetsTheNotFoundPage() {
        Screens s = Screens.openMainMenu();
        // Calls the definition job directly for English, without checking the word against the
        // dictionary.
        s.overlay.loadHtml(DefinitionRequester.forLocale(Language.EN), "Sword");
        String html = definition(s);
        // The not-found page links to the English definitions site.
        assertTrue(html, html.contains("No definition found on <a href=\"http://en.wiktionary.org\">"));
    }

    @Test
    public void anagramsOfTheRackAreShownAndTheForeignTileButtonAddsASquare() {
        Preferences.setDevMode(true);
        Screens s = startGame();
        Game game = GameProcessor.requireInstance().currentGame();
        Rack rack = game.getCurrentPlayer().getRack();
        // The rack is reduced to O and X, so the number of anagrams found is fixed.
        rack.clear();
        rack.addTile(game.getLetterSet().getTile('O'));
        rack.addTile(game.getLetterSet().getTile('X'));
        openMainMenu(s);
        s.click(R.string.string, "Anagrams");
        // OX alone; with one square more, 30 words of the graph (AX, BOX, DO, ..., XOR, YO).
        Screens.waitFor(() -> s.find("With one foreign tile") != null);
        // Without a foreign tile only OX itself is found, so exactly one word image is shown.
        assertEquals(1, images(s.activity.findViewById(R.id.overlay)));
        s.click("With one foreign tile");
        Screens.waitFor(() -> s.find("With two foreign tiles") != null);
        // With one foreign tile the count rises to 30, as the comment above lists.
        assertEquals(30, images(s.activity.findViewById(R.id.overlay)));
    }

    /** The word images shown in the overlay. */
    private static int images(View view) {
        // Counts a view only when it is shown and its class is exactly ImageView, so subclasses
        // are not counted. Example: a group holding two shown ImageViews and one hidden ImageView
        // counts 2.
        int count = view.isShown() && view.getClass() == ImageView.class ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += images(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    private static String name(Screens s, Dictionary d) {
        // The display name depends on the activity's resources, and the preference rows and list
        // items are matched by that text.
        return d.getDisplayName(s.activity);
    }

    @Test
    public void aMissingDictionaryIsDownloadedAndSelectedThenAnotherSelectedAndItDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // Where the downloaded EN_EXT file is expected to land; it is checked again after the
        // deletion.
        File file = new File(context.getFilesDir(), Dictionary.EN_EXT.getBinFileName());
        Screens s = Screens.openMainMenu();
        s.click(R.string.preferences);
        // The dictionary preference row is found by its summary, which is the name of the selected
        // dictionary.
        s.click(R.string.pref_dictionary, name(s, Dictionary.EN_TWL));
        s.click(R.string.string, name(s, Dictionary.EN_EXT));
        // Picking a dictionary without a local file asks whether to download it before selecting
        // it.
        assertTrue(s.shows(R.string.dictionary_should_be_downloaded));
        s.confirm();
        Screens.waitFor(() -> s.shows(R.string.dictionary_downloaded, name(s, Dictionary.EN_EXT)));
        // The served EN_EXT file holds 14 words.
        assertTrue(s.shows(R.string.dictionary_number_of_words, 14));
        // A successful download also makes the new dictionary the selected one.
        assertEquals(Dictionary.EN_EXT.code, Preferences.getDictionaryCode());
        DictionaryLoader loader = new DictionaryLoader(context, Dictionary.EN_EXT);
        TileSet tiles = new TileSet(Language.EN);
        // The loader reads the downloaded file: SWORDS and OWL are in it, while WORL and CAT are
        // not.
        assertTrue(loader.checkBytes(tiles.toBytes("SWORDS")) && loader.checkBytes(tiles.toBytes("OWL")));
        assertFalse(loader.checkBytes(tiles.toBytes("WORL")) || loader.checkBytes(tiles.toBytes("CAT")));

        // Back returns to the preferences, where the row's summary now shows EN_EXT.
        s.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        s.click(R.string.pref_dictionary, name(s, Dictionary.EN_EXT));
        s.click(R.string.string, name(s, Dictionary.EN_TWL));
        assertEquals(Dictionary.EN_TWL.code, Preferences.getDictionaryCode());
        s.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        s.click(R.string.pref_dictionary, name(s, Dictionary.EN_TWL));
        // A long click on a dictionary offers to delete its file, and confirm carries out the
        // deletion.
        s.longClick(R.string.string, name(s, Dictionary.EN_EXT));
        s.confirm();
        assertFalse(file.exists());
    }

    @Test
    public void aDictionaryTheHostLacksIsNotDownloaded() {
        Screens s = Screens.openMainMenu();
        s.click(R.string.preferences);
        s.click(R.string.pref_dictionary, name(s, Dictionary.EN_TWL));
        // DE is a dictionary that the dictionary host does not serve.
        s.click(R.string.string, name(s, Dictionary.DE));
        s.confirm();
        Screens.waitFor(() -> s.shows(R.string.dictionary_cannot_be_downloaded));
        // A failed download leaves the previous selection in place and writes no file.
        assertEquals(Dictionary.EN_TWL.code, Preferences.getDictionaryCode());
        assertFalse(new File(s.activity.getFilesDir(), Dictionary.DE.getBinFileName()).exists());
    }

    @Test
    public void aChangedDictionaryOnTheHostIsOfferedAsAnUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Dictionary extra = Dictionary.EN_EXT;
        // Copies the host's current EN_EXT file into the app's files, so the device holds a copy
        // before the host changes.
        try (InputStream in = new URL("http://dictionary-host.example/dictionary/" + extra.getBinFilePath()).openStream()) {
            Files.copy(in, new File(context.getFilesDir(), extra.getBinFileName()).toPath());
        }
        // The host now serves a different word list for that graph, so its file no longer matches
        // the local one.
        sites.dictionaryHost.setWords("graph_en_yawl_sowpods", List.of("WORD", "WORDS", "CAT"));
        Preferences.setDictionaryCode(extra.code);
        Screens s = Screens.openMainMenu();
        // The update item appears only after an asynchronous check, so each poll clears the layers
        // and reopens the main menu to read the current state.
        Screens.waitFor(() -> {
            s.overlay.clearAllLayers();
            openMainMenu(s);
            return s.shows(R.string.dictionary_update);
        });
        s.click(R.string.dictionary_update);
        Screens.waitFor(() -> s.shows(R.string.dictionary_downloaded, name(s, extra)));
        // CAT was not in the earlier EN_EXT file, so finding it shows that the updated file
        // replaced the local one.
        assertTrue(new DictionaryLoader(context, extra).checkBytes(new TileSet(Language.EN).toBytes("CAT")));
    }

    @Test
    public void aGameThatNeedsAMissingDictionaryGetsItDownloaded() {
        Context context = RuntimeEnvironment.getApplication();
        Screens s = Screens.openMainMenu();
        s.overlay.clearAllLayers();
        // What a game of that dictionary meets on loading, and what the online job hands on.
        WrappedException missing = assertThrows(WrappedException.class,
                () -> new DictionaryLoader(context, Dictionary.EN_EXT));
        KoinJavaComponent.get(MainMenuPresenter.class).showGameDictionary(missing.tag);
        Screens.waitFor(() -> s.shows(R.string.dictionary_downloaded, name(s, Dictionary.EN_EXT)));
        // OWLS is in the downloaded file, so the loader now opens and reads it.
        assertTrue(new DictionaryLoader(context, Dictionary.EN_EXT).checkBytes(new TileSet(Language.EN).toBytes("OWLS")));
    }

    /** Types a word that the French graph lacks and waits for the reports that reach the host. */
    private List<String> checkFrenchWords(String strategy, String... words) {
        // The config names the lookup strategy that decides which site is asked about rejected
        // words.
        Preferences.setConfig("{\"strategy\":\"" + strategy + "\"}");
        Preferences.setDictionaryCode(Dictionary.FR.code);
        Screens s = startGame();
        // The search key opens the word check from inside the game, so type can use its keyboard.
        s.activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        for (String word : words) {
            type(s, word);
            // Each word must first be rejected by the French graph before it can be reported.
            assertTrue(s.shows(R.string.not_in_dictionary, word));
        }
        // Reports reach the host asynchronously; this waits for the first one.
        Screens.waitFor(() -> !sites.dictionaryHost.getPostedWords().isEmpty());
        return sites.dictionaryHost.getPostedWords();
    }

    @Test
    public void aWordTheLookupSiteKnowsIsReportedToTheHost() {
        // The report carries the dictionary code as a prefix, here -FR- before the word.
        assertEquals(List.of("-FR- VAPOTER"), checkFrenchWords("dcode", "VAPOTER"));
    }

    @Test
    public void theOtherLookupSiteRejectsAWordItDoesNotKnow() {
        // Only GEEK is reported: the funmeninges site does not know ZOUBIZ, so no report is sent
        // for it.
        assertEquals(List.of("-FR- GEEK"), checkFrenchWords("funmeninges", "ZOUBIZ", "GEEK"));
    }
}
