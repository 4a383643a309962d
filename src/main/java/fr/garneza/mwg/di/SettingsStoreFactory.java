/*
 * Builds a new SettingsStore through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.menu.SettingsStore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link SettingsStore} bean.
 */
public final class SettingsStoreFactory extends Lambda<SettingsStore>
        implements Function2<Scope, DefinitionParameters, SettingsStore> {

    public static final SettingsStoreFactory INSTANCE = new SettingsStoreFactory();

    private SettingsStoreFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public SettingsStore invoke(Scope scope, DefinitionParameters parameters) {
        return new SettingsStore();
    }
}
