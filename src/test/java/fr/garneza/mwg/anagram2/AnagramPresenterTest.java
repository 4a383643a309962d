/*
 * Drives the anagram screen's tile keyboard with real touch events and reads the typed word back
 * from the overlay. openKeyboard starts the app past the splash, and builds an AnagramPresenter on
 * the shared Overlay2 with the current game's letter set. It then starts the anagram input and
 * finds the keyboard by its "kbd" tag. openKeyboard also sets the overlay field, so each test must
 * call it before reading the word.
 */
package fr.garneza.mwg.anagram2;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import fr.garneza.mwg.MyWordGame;
import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.Screens;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The anagram screen's letter keyboard. */
@RunWith(OnlineTestRunner.class)
public class AnagramPresenterTest {
    /**
     * Set by openKeyboard; the tests read the typed word from it.
     */
    private Overlay2 overlay;

    /** Starts the app, opens the anagram input layer and returns its tile keyboard. */
    private View openKeyboard() {
        Preferences.setVersionCode(Long.MAX_VALUE);
        MyWordGame activity = Robolectric.buildActivity(MyWordGame.class).setup().get();
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        overlay = KoinJavaComponent.get(Overlay2.class);
        AnagramPresenter presenter = new AnagramPresenter(overlay,
                GameProcessor.getInstance().currentGame().getLetterSet());
        presenter.startAnagrams(new DictionaryLoader(activity, Dictionary.EN_TWL), null);
        // The keyboard is found by tag anywhere under the decor view, so it works wherever the
        // overlay places it.
        return activity.getWindow().getDecorView().findViewWithTag("kbd");
    }

    private static void tap(View key) {
        // A down then an up at the same point make one tap; both events use time 0.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void eachKeyAddsItsLetterOnce() {
        View keyboard = openKeyboard();
        // Tapping C, A and T once each must give exactly "CAT", so no key enters its letter twice
        // per tap.
        for (char c : "CAT".toCharArray()) {
            tap(Screens.key(keyboard, c));
        }
        assertEquals("CAT", overlay.getWord());
    }

    @Test
    public void theBlankKeyAddsTwoBlanksTakesThemOffThenAddsOneAgain() {
        View blank = Screens.key(openKeyboard(), ' ');
        // Expected word after each of five blank taps: one blank, two, one, none, then one again,
        // so the third and fourth taps remove blanks.
        for (String word : new String[] {" ", "  ", " ", "", " "}) {
            tap(blank);
            assertEquals(word, overlay.getWord());
        }
    }
}
