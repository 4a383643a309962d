package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.repository.WordRemover;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link WordRemover} bean.
 */
public final class WordRemoverFactory extends Lambda<WordRemover>
        implements Function2<Scope, DefinitionParameters, WordRemover> {

    public static final WordRemoverFactory INSTANCE = new WordRemoverFactory();

    private WordRemoverFactory() {
        super(2);
    }

    @Override
    public WordRemover invoke(Scope scope, DefinitionParameters parameters) {
        return new WordRemover();
    }
}
