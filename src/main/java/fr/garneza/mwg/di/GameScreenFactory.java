/*
 * Creates the GameScreen bean for Koin by calling its no-argument constructor; the scope and
 * parameters given to invoke are not used.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.GameScreen;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link GameScreen} bean.
 */
public final class GameScreenFactory extends Lambda<GameScreen>
        implements Function2<Scope, DefinitionParameters, GameScreen> {

    /**
     * Stateless, so the one INSTANCE can be shared.
     */
    public static final GameScreenFactory INSTANCE = new GameScreenFactory();

    private GameScreenFactory() {
        super(2);
    }

    @Override
    public GameScreen invoke(Scope scope, DefinitionParameters parameters) {
        return new GameScreen();
    }
}
