/*
 * Builds a new NewGameController on every Koin call to invoke, using its no-argument constructor,
 * from one shared stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.anagram2.NewGameController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link NewGameController} bean.
 */
public final class NewGameControllerFactory extends Lambda<NewGameController>
        implements Function2<Scope, DefinitionParameters, NewGameController> {

    public static final NewGameControllerFactory INSTANCE = new NewGameControllerFactory();

    private NewGameControllerFactory() {
        // Tells Lambda the arity is 2, matching Function2.
        super(2);
    }

    /**
     * Neither the scope nor the parameters are read.
     */
    @Override
    public NewGameController invoke(Scope scope, DefinitionParameters parameters) {
        return new NewGameController();
    }
}
