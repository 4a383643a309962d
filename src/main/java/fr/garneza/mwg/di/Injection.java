package fr.garneza.mwg.di;

import android.app.Application;
import android.content.Context;

import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextKt;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.java.KoinJavaComponent;

/**
 * Starts dependency injection for the whole process.
 */
public final class Injection {

    private static final ModuleDefinition[] MODULES = {
            ModuleDefinition.CORE_MODULE, ModuleDefinition.CHAT_MODULE,
            ModuleDefinition.GAME_MODULE, ModuleDefinition.IDENTITY_MODULE,
            ModuleDefinition.PLAYER_MODULE, ModuleDefinition.SETTINGS_MODULE,
            ModuleDefinition.PRESENCE_MODULE, ModuleDefinition.RANKING_MODULE};

    private Injection() {
    }

    /**
     * Builds the modules, declares the application as the {@link Context} bean and starts Koin.
     * A Koin already running (a second application in the same process) is stopped first.
     * Preferences gets its store here, so that a crash report works before the first activity.
     */
    public static void install(Application application) {
        if (GlobalContext.getOrNull() != null) {
            GlobalContextKt.stopKoin();
        }
        List<Module> modules = new ArrayList<>();
        modules.add(contextModule(application));
        for (ModuleDefinition definition : MODULES) {
            Module module = new Module(false, false);
            definition.invoke(module);
            modules.add(module);
        }
        GlobalContextKt.startKoin(app -> {
            app.modules(modules);
            return Unit.INSTANCE;
        });
        Preferences.setProvider(KoinJavaComponent.get(SettingsStore.class));
    }

    private static Module contextModule(Application application) {
        Module module = new Module(false, false);
        BeanDefinition<Context> definition = new BeanDefinition<>(null, null,
                Reflection.getOrCreateKotlinClass(Context.class));
        definition.setDefinition((scope, parameters) -> application);
        definition.setKind(Kind.Single);
        module.declareDefinition(definition, new Options(false, false));
        return module;
    }
}
