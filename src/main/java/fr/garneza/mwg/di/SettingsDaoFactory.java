/*
 * Builds a new SettingsDao through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.SettingsDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link SettingsDao} bean.
 */
public final class SettingsDaoFactory extends Lambda<SettingsDao>
        implements Function2<Scope, DefinitionParameters, SettingsDao> {

    public static final SettingsDaoFactory INSTANCE = new SettingsDaoFactory();

    private SettingsDaoFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public SettingsDao invoke(Scope scope, DefinitionParameters parameters) {
        return new SettingsDao();
    }
}
