/*
 * Koin definition that returns a new GameSynchronizer each time invoke runs, with both arguments
 * ignored, so no dependency reaches it through this definition.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.api.GameSynchronizer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link GameSynchronizer} bean.
 */
public final class GameSynchronizerFactory extends Lambda<GameSynchronizer>
        implements Function2<Scope, DefinitionParameters, GameSynchronizer> {

    public static final GameSynchronizerFactory INSTANCE = new GameSynchronizerFactory();

    /**
     * 2 is the arity passed to Lambda, the count of invoke's arguments.
     */
    private GameSynchronizerFactory() {
        super(2);
    }

    @Override
    public GameSynchronizer invoke(Scope scope, DefinitionParameters parameters) {
        return new GameSynchronizer();
    }
}
