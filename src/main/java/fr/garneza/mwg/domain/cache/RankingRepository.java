package fr.garneza.mwg.domain.cache;

import android.content.Context;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.Ranking;

public final class RankingRepository {
    private final h.d_2 contextLazy;
    private final h.d_2 cacheLazy;
    private final GameDatabase database;

    public RankingRepository() {
        i.a.b.n.b contextScope = androidx.core.app.e_2.w().c();
        contextLazy = h.a.b(new ContextFactory(contextScope, (i.a.b.l.a) null, (h.r.a.a) null));
        i.a.b.n.b cacheScope = androidx.core.app.e_2.w().c();
        cacheLazy = h.a.b(new RankingCacheFactory(cacheScope, (i.a.b.l.a) null, (h.r.a.a) null));
        // The Context is fetched here, when the repository is built.
        this.database = GameDatabase.getInstance((Context) contextLazy.getValue());
    }

    public final Ranking getRanking(String dictionaryName) {
        h.r.b.f_2.e(dictionaryName, "dictionaryName");
        Ranking ranking = database.getRanking(dictionaryName);
        if (ranking == null) {
            // A missing ranking is saved with "[]" and timestamp 0, so later reads find it.
            Ranking ranking0 = new Ranking(dictionaryName, "[]", 0L);
            this.database.saveRanking(ranking0);
            ranking = ranking0;
        }

        Ranking cachedRanking = ((RankingCache) cacheLazy.getValue()).getRanking(dictionaryName);
        // The database copy replaces the cached one whenever timestamps differ. When they match,
        // the cached instance is returned.
        if (cachedRanking == null || ranking.getTimestamp() != cachedRanking.getTimestamp()) {
            ((RankingCache) cacheLazy.getValue()).putRanking(dictionaryName, ranking);
        } else {
            ranking = cachedRanking;
        }

        return ranking;
    }

    public final void saveRanking(Ranking ranking) {
        h.r.b.f_2.e(ranking, "ranking");
        // Writes only to the database. The cache picks up the change on the next getRanking, once
        // the timestamp differs.
        this.database.saveRanking(ranking);
    }
}
