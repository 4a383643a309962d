/*
 * Builds a new SettingsScreen with its no-argument constructor each time invoke runs; the private
 * constructor leaves INSTANCE as the only factory object.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.menu.SettingsScreen;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link SettingsScreen} bean.
 */
public final class SettingsScreenFactory extends Lambda<SettingsScreen>
        implements Function2<Scope, DefinitionParameters, SettingsScreen> {

    public static final SettingsScreenFactory INSTANCE = new SettingsScreenFactory();

    private SettingsScreenFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Scope and parameters are both ignored.
     */
    @Override
    public SettingsScreen invoke(Scope scope, DefinitionParameters parameters) {
        return new SettingsScreen();
    }
}
