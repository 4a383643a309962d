/*
 * Posts a notification when the current player's ranking for the selected dictionary has improved.
 * It compares the cached ranking with one fetched from the server, stores the fetched one, and
 * then picks a message from the old and new positions. Context, server API and repository are
 * resolved lazily from the Koin root scope on first use.
 */
package fr.garneza.mwg.injection;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import org.koin.java.KoinJavaComponent;

import fr.garneza.mwg.api.ServerApi;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.model.Rank;
import fr.garneza.mwg.domain.model.Ranking;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.notification.GameNotifier;

public final class RankingNotifier {

  private final Lazy contextLazy;
  private final Lazy serverApiLazy;
  private final Lazy rankingRepositoryLazy;

  public void notifyRankingChange() {
    String dicoCode = Preferences.getDictionaryCode();
    Ranking oldRanking = ((RankingRepository) rankingRepositoryLazy.getValue()).getRanking(dicoCode);
    // 90,000,000 ms is 25 hours, so a cached ranking newer than that ends the call without a
    // server request.
    long yesterdayTimestamp = System.currentTimeMillis() - 90000000L;
    if (oldRanking.getTimestamp() >= yesterdayTimestamp) {
      return;
    }
    int oldRank = rankOf(oldRanking);
    Ranking newRanking = ((ServerApi) serverApiLazy.getValue()).fetchTopDevice(dicoCode);
    // When the fetch yields nothing, the cache is left untouched, so the next call tries again.
    if (newRanking == null) {
      return;
    }
    ((RankingRepository) rankingRepositoryLazy.getValue()).saveRanking(newRanking);
    int newRank = rankOf(newRanking);
    String message = null;
    // Rank 0 means unranked or no valid identity (see rankOf). Example: old 120 and new 95 gives
    // the top-100 message, while old 50 and new 47 gives a move of 3 and the "many" message. A
    // drop or no change posts nothing.
    if (newRank == 0) {
      // not ranked: nothing to notify
    } else if ((oldRank == 0 || oldRank > 100) && newRank <= 100) {
      message = getContext().getString(R.string.top_100_moved_in);
    } else if (oldRank == 0) {
      message = getContext().getString(R.string.ranking_moved_in);
    } else {
      int move = oldRank - newRank;
      if (move == 1) {
        message = getContext().getString(R.string.ranking_moved_up);
      } else if (move > 1) {
        message = getContext().getString(R.string.ranking_moved_up_many, move);
      }
    }

    if (message != null) {
      new GameNotifier(getContext()).notifyRanking(message);
    }
  }

  private Context getContext() {
    return (Context) contextLazy.getValue();
  }

  private int rankOf(Ranking ranking) {
    Identity identity = Identity.getCurrent();
    if (!identity.isValid()) {
      return 0;
    }
    Rank rank = ranking.getRank(identity.getId());
    return rank == null ? 0 : rank.getPosition();
  }

  public RankingNotifier() {
    contextLazy = LazyKt.lazy(new ContextInjector(KoinJavaComponent.getKoin().getRootScope(), null, null));
    serverApiLazy = LazyKt.lazy(new ServerApiInjector(KoinJavaComponent.getKoin().getRootScope(), null, null));
    rankingRepositoryLazy = LazyKt.lazy(new RankingRepositoryInjector(KoinJavaComponent.getKoin().getRootScope(), null, null));
  }
}
