package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.DictionaryDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link DictionaryDao} bean.
 */
public final class DictionaryDaoFactory extends Lambda<DictionaryDao>
        implements Function2<Scope, DefinitionParameters, DictionaryDao> {

    public static final DictionaryDaoFactory INSTANCE = new DictionaryDaoFactory();

    private DictionaryDaoFactory() {
        super(2);
    }

    @Override
    public DictionaryDao invoke(Scope scope, DefinitionParameters parameters) {
        return new DictionaryDao();
    }
}
