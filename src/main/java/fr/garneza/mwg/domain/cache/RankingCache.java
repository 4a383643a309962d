/*
 * In-memory map from dictionary name to Ranking, backed by a ConcurrentHashMap that
 * RankingRepository fills. getRanking returns null for an unknown name, and putRanking returns the
 * ranking it replaced, or null.
 */
package fr.garneza.mwg.domain.cache;

import fr.garneza.mwg.domain.model.Ranking;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ConcurrentHashMap;

public final class RankingCache {
    private final ConcurrentHashMap rankings = new ConcurrentHashMap();

    public final Ranking getRanking(String dictionaryName) {
        Intrinsics.checkNotNullParameter(dictionaryName, "dictionaryName");
        return (Ranking) this.rankings.get(dictionaryName);
    }

    public final Ranking putRanking(String dictionaryName, Ranking ranking) {
        Intrinsics.checkNotNullParameter(dictionaryName, "dictionaryName");
        Intrinsics.checkNotNullParameter(ranking, "ranking");
        return (Ranking) this.rankings.put(dictionaryName, ranking);
    }
}
