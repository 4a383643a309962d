/*
 * Builds a new ScoreBoard through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.ScoreBoard;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link ScoreBoard} bean.
 */
public final class ScoreBoardFactory extends Lambda<ScoreBoard>
        implements Function2<Scope, DefinitionParameters, ScoreBoard> {

    public static final ScoreBoardFactory INSTANCE = new ScoreBoardFactory();

    private ScoreBoardFactory() {
        // Arity 2 matches Function2's two arguments.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public ScoreBoard invoke(Scope scope, DefinitionParameters parameters) {
        return new ScoreBoard();
    }
}
