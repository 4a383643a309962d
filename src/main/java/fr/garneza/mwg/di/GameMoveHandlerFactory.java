/*
 * Koin definition for the GameMoveHandler bean: invoke takes the scope and definition parameters
 * Koin passes but uses neither, returning a GameMoveHandler from its no-argument constructor.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.GameMoveHandler;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link GameMoveHandler} bean.
 */
public final class GameMoveHandlerFactory extends Lambda<GameMoveHandler>
        implements Function2<Scope, DefinitionParameters, GameMoveHandler> {

    public static final GameMoveHandlerFactory INSTANCE = new GameMoveHandlerFactory();

    /**
     * Arity 2 matches Function2.
     */
    private GameMoveHandlerFactory() {
        super(2);
    }

    @Override
    public GameMoveHandler invoke(Scope scope, DefinitionParameters parameters) {
        return new GameMoveHandler();
    }
}
