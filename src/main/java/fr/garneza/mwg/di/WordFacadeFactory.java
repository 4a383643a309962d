/*
 * Builds a new WordFacade through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.repository.WordFacade;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link WordFacade} bean.
 */
public final class WordFacadeFactory extends Lambda<WordFacade>
        implements Function2<Scope, DefinitionParameters, WordFacade> {

    public static final WordFacadeFactory INSTANCE = new WordFacadeFactory();

    private WordFacadeFactory() {
        // Arity 2 matches Function2's two arguments.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public WordFacade invoke(Scope scope, DefinitionParameters parameters) {
        return new WordFacade();
    }
}
