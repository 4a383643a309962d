/*
 * Serves per-dictionary Ranking objects from GameDatabase, keeping the last one per name in a
 * RankingCache so repeated reads return the same object while the stored timestamp is unchanged.
 * Context and cache come from lazies over Koin's root scope. The Context lazy is resolved in the
 * constructor to open the database; the cache lazy is resolved on the first getRanking.
 */
package fr.garneza.mwg.domain.cache;

import android.content.Context;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.Ranking;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;
import org.koin.java.KoinJavaComponent;

public final class RankingRepository {
    private final kotlin.Lazy contextLazy;
    private final kotlin.Lazy cacheLazy;
    private final GameDatabase database;

    public RankingRepository() {
        Scope contextScope = KoinJavaComponent.getKoin().getRootScope();
        contextLazy = LazyKt.lazy(new ContextFactory(contextScope, (Qualifier) null, (Function0) null));
        Scope cacheScope = KoinJavaComponent.getKoin().getRootScope();
        cacheLazy = LazyKt.lazy(new RankingCacheFactory(cacheScope, (Qualifier) null, (Function0) null));
        this.database = GameDatabase.getInstance((Context) contextLazy.getValue());
    }

    public final Ranking getRanking(String dictionaryName) {
        Intrinsics.checkNotNullParameter(dictionaryName, "dictionaryName");
        Ranking ranking = database.getRanking(dictionaryName);
        // A dictionary with no stored ranking gets one built from "[]" and 0L, saved at once so
        // later reads find it.
        if (ranking == null) {
            Ranking ranking0 = new Ranking(dictionaryName, "[]", 0L);
            this.database.saveRanking(ranking0);
            ranking = ranking0;
        }

        Ranking cachedRanking = ((RankingCache) cacheLazy.getValue()).getRanking(dictionaryName);
        // The database copy replaces the cached one when none is cached or the timestamps differ,
        // e.g. cached 5 and stored 7; equal timestamps return the cached object.
        if (cachedRanking == null || ranking.getTimestamp() != cachedRanking.getTimestamp()) {
            ((RankingCache) cacheLazy.getValue()).putRanking(dictionaryName, ranking);
        } else {
            ranking = cachedRanking;
        }

        return ranking;
    }

    public final void saveRanking(Ranking ranking) {
        Intrinsics.checkNotNullParameter(ranking, "ranking");
        // Writes only to the database; the cache is refreshed on the next getRanking if the
        // timestamp changed.
        this.database.saveRanking(ranking);
    }
}
