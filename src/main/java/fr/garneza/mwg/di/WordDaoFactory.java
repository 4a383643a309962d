package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.WordDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link WordDao} bean.
 */
public final class WordDaoFactory extends Lambda<WordDao>
        implements Function2<Scope, DefinitionParameters, WordDao> {

    public static final WordDaoFactory INSTANCE = new WordDaoFactory();

    private WordDaoFactory() {
        super(2);
    }

    @Override
    public WordDao invoke(Scope scope, DefinitionParameters parameters) {
        return new WordDao();
    }
}
