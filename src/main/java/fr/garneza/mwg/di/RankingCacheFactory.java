/*
 * Builds a new RankingCache through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.RankingCache;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link RankingCache} bean.
 */
public final class RankingCacheFactory extends Lambda<RankingCache>
        implements Function2<Scope, DefinitionParameters, RankingCache> {

    public static final RankingCacheFactory INSTANCE = new RankingCacheFactory();

    private RankingCacheFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public RankingCache invoke(Scope scope, DefinitionParameters parameters) {
        return new RankingCache();
    }
}
