/*
 * Base class for background workers that need persisted settings. Its constructor resolves the
 * SettingsStore from Koin's root scope and installs it as the Preferences provider, which happens
 * before any subclass field initializer or doWork runs.
 */
package fr.garneza.mwg.background;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.SettingsStore;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Work that is aware of the persistent settings.
 */
public abstract class InitializedWorker extends Worker {

    private final Lazy settings = LazyKt.lazy(new SettingsDependency(
            org.koin.java.KoinJavaComponent.getKoin().getRootScope(), null, null));

    /**
     * @param context Context.
     * @param params  Work params.
     */
    public InitializedWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        Preferences.setProvider((SettingsStore) this.settings.getValue());
    }
}
