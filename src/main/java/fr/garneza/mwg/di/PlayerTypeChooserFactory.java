/*
 * Builds a new PlayerTypeChooser on every Koin call to invoke, using its no-argument constructor,
 * from one shared stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.anagram2.PlayerTypeChooser;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link PlayerTypeChooser} bean.
 */
public final class PlayerTypeChooserFactory extends Lambda<PlayerTypeChooser>
        implements Function2<Scope, DefinitionParameters, PlayerTypeChooser> {

    public static final PlayerTypeChooserFactory INSTANCE = new PlayerTypeChooserFactory();

    private PlayerTypeChooserFactory() {
        // Tells Lambda the arity is 2, matching Function2.
        super(2);
    }

    /**
     * Neither the scope nor the parameters are read.
     */
    @Override
    public PlayerTypeChooser invoke(Scope scope, DefinitionParameters parameters) {
        return new PlayerTypeChooser();
    }
}
