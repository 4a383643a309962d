package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.RankingDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link RankingDao} bean.
 */
public final class RankingDaoFactory extends Lambda<RankingDao>
        implements Function2<Scope, DefinitionParameters, RankingDao> {

    public static final RankingDaoFactory INSTANCE = new RankingDaoFactory();

    private RankingDaoFactory() {
        super(2);
    }

    @Override
    public RankingDao invoke(Scope scope, DefinitionParameters parameters) {
        return new RankingDao();
    }
}
