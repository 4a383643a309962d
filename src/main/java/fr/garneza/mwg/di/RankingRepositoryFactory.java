/*
 * Builds a new RankingRepository on every Koin call to invoke, using its no-argument constructor,
 * from one shared stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.RankingRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link RankingRepository} bean.
 */
public final class RankingRepositoryFactory extends Lambda<RankingRepository>
        implements Function2<Scope, DefinitionParameters, RankingRepository> {

    public static final RankingRepositoryFactory INSTANCE = new RankingRepositoryFactory();

    private RankingRepositoryFactory() {
        // Tells Lambda the arity is 2, matching Function2.
        super(2);
    }

    /**
     * Neither the scope nor the parameters are read.
     */
    @Override
    public RankingRepository invoke(Scope scope, DefinitionParameters parameters) {
        return new RankingRepository();
    }
}
