/*
 * Kotlin Function0 for Koin lazy injection: invoke fetches the RankingCache from the stored scope.
 * The constructor keeps only the scope and sets qualifier and parameters to null, so the lookup
 * runs without them; RankingRepository resolves it lazily.
 */
package fr.garneza.mwg.domain.cache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class RankingCacheFactory extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 parameters;

    public RankingCacheFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = null;
        this.parameters = null;
    }

    @Override
    public final Object invoke() {
        Scope scope = this.scope;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        return scope.get(Reflection.getOrCreateKotlinClass(RankingCache.class), qualifier, parameters);
    }
}
