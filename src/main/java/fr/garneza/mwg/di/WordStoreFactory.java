/*
 * Builds a new WordStore through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.repository.WordStore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link WordStore} bean.
 */
public final class WordStoreFactory extends Lambda<WordStore>
        implements Function2<Scope, DefinitionParameters, WordStore> {

    public static final WordStoreFactory INSTANCE = new WordStoreFactory();

    private WordStoreFactory() {
        // Arity 2 matches Function2's two arguments.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public WordStore invoke(Scope scope, DefinitionParameters parameters) {
        return new WordStore();
    }
}
