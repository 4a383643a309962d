/*
 * Sends app and game events to Firebase Analytics. init must run first: it stores the analytics
 * instance and a weak reference to the context, and logs an app start event at once.
 * logGameStarted and logGameFinished then build a bundle from the base fields plus the game's
 * class name and dictionary name, and log it under their own event name. Both throw if init has
 * not run. They drop the event without logging when the stored context is null or has been
 * collected.
 */
package fr.garneza.mwg.analytics;

import android.content.Context;
import android.os.Bundle;


import com.google.firebase.analytics.FirebaseAnalytics;

import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.utils.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class AnalyticsHelper {
    /**
     * Weak, so the helper does not keep the context alive; it holds null in dev mode or on an
     * emulator, which turns game events off.
     */
    private static WeakReference contextRef;
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Common fields for every event: the app name and the value returned by AppUtils.getVersionName.
     */
    private static final Bundle buildBaseBundle(final Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("AppName", context.getString(R.string.app_name));
        bundle.putString("AppVersion", AppUtils.getVersionName(context));
        return bundle;
    }

    /**
     * Base fields plus GameType, the simple name of the game's runtime class (a subclass name, not
     * the declared type), and GameDictionary, the name of its dictionary loader; the null check
     * fails when the game has no loader.
     */
    private static final Bundle buildGameBundle(Context context, Game game) {
        Bundle buildBaseBundle = buildBaseBundle(context);
        buildBaseBundle.putString("GameType", game.getClass().getSimpleName());
        DictionaryLoader dictionary = game.getDictionaryFile();
        Intrinsics.checkExpressionValueIsNotNull(dictionary, "game.dictionary");
        buildBaseBundle.putString("GameDictionary", dictionary.getDictionaryName());
        return buildBaseBundle;
    }

    public static final void logGameFinished(Game game) {
        Intrinsics.checkParameterIsNotNull(game, "game");
        // Order of checks: no init yet throws, a null or collected context returns without
        // logging, and a missing analytics instance throws.
        WeakReference weakReference = contextRef;
        if (weakReference != null) {
            Context context = (Context) weakReference.get();
            if (context != null) {
                FirebaseAnalytics analytics = firebaseAnalytics;
                if (analytics != null) {
                    Intrinsics.checkExpressionValueIsNotNull(context, "context");
                    analytics.logEvent("GameFinished", buildGameBundle(context, game));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                throw null;
            }
            // Reached in dev mode, on an emulator, or once the context has been collected.
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contextRef");
        throw null;
    }

    public static final void init(final Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // No game events are reported in dev mode or on an emulator
        contextRef = new WeakReference(Preferences.isDevMode() || AppUtils.isEmulator() ? null : context);
        // The instance and the AppStarted event are set up even when game events are off, so app
        // starts are still logged in dev mode.
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseAnalytics.getInstance(context)");
        firebaseAnalytics = instance;
        instance.logEvent("AppStarted", buildBaseBundle(context));
    }

    public static final void logGameStarted(Game game) {
        Intrinsics.checkParameterIsNotNull(game, "game");
        WeakReference weakReference = contextRef;
        if (weakReference != null) {
            Context context = (Context) weakReference.get();
            if (context != null) {
                FirebaseAnalytics analytics = firebaseAnalytics;
                if (analytics != null) {
                    Intrinsics.checkExpressionValueIsNotNull(context, "context");
                    analytics.logEvent("GameStarted", buildGameBundle(context, game));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                throw null;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contextRef");
        throw null;
    }
}
