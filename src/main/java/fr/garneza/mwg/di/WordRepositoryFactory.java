package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.WordRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link WordRepository} bean.
 */
public final class WordRepositoryFactory extends Lambda<WordRepository>
        implements Function2<Scope, DefinitionParameters, WordRepository> {

    public static final WordRepositoryFactory INSTANCE = new WordRepositoryFactory();

    private WordRepositoryFactory() {
        super(2);
    }

    @Override
    public WordRepository invoke(Scope scope, DefinitionParameters parameters) {
        return new WordRepository();
    }
}
