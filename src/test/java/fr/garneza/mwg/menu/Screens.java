package fr.garneza.mwg.menu;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.garneza.mwg.MyWordGame;
import fr.garneza.mwg.di.Injection;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.lite.R;

import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

/** Starts the program as Android does and works its menu overlay by the texts shown. */
public final class Screens {
    public final MyWordGame activity;
    public final Overlay2 overlay;

    public Screens(MyWordGame activity) {
        this.activity = activity;
        this.overlay = KoinJavaComponent.get(Overlay2.class);
    }

    /** A fresh install: the database (kept per process) and the injected objects are made anew. */
    public static void freshStart() {
        ReflectionHelpers.setStaticField(GameDatabase.class, "instance", null);
        Injection.install(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity as on a later run of this version, waits out the splash and opens the main menu. */
    public static Screens openMainMenu() {
        Preferences.setVersionCode(Long.MAX_VALUE);
        Screens screens = new Screens(Robolectric.buildActivity(MyWordGame.class).setup().get());
        idle(300);
        idle(2000);
        screens.activity.findViewById(R.id.menu).performClick();
        return screens;
    }

    /** From the main menu: a classic game of the local player against Droid 4. */
    public void startClassicGame() {
        click(R.string.players);
        click(R.string.local_players);
        click(R.string.player__me);
        click("Droid 4");
        click(R.string.start_classic_game);
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }

    /** Lets the game thread and the main looper run until the condition holds (at most 5 s). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(0);
        }
        org.junit.Assert.assertTrue(condition.getAsBoolean());
    }

    public String text(int res, Object... args) {
        return activity.getString(res, args);
    }

    /** The first shown view of the given class in the overlay, or null. */
    public <T extends View> T findView(Class<T> type) {
        return findView(activity.findViewById(R.id.overlay), type);
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view whose text is the given one, or null. */
    public View find(String text) {
        return find(activity.findViewById(R.id.overlay), text);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean shows(int res, Object... args) {
        return find(text(res, args)) != null;
    }

    public void click(String text) {
        View view = find(text);
        assertNotNull("no " + text, view);
        view.performClick();
        idle(0);
    }

    public void click(int res, Object... args) {
        click(text(res, args));
    }

    public void longClick(int res, Object... args) {
        View view = find(text(res, args));
        assertNotNull("no " + text(res, args), view);
        view.performLongClick();
        idle(0);
    }

    /** Presses the confirm button of the top layer. */
    public void confirm() {
        View layer = overlay.layers.peek().root;
        layer.findViewById(R.id.overlay_confirm).performClick();
        idle(0);
    }

    /** The key of the letter on a tile keyboard (a key's tag is its Tile). */
    public static View key(View view, char letter) {
        if (view.getTag() instanceof Tile && ((Tile) view.getTag()).getLetter() == letter) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), letter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
