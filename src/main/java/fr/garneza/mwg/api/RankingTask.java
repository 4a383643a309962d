package fr.garneza.mwg.api;

import androidx.core.app.e_2;

/**
 * Unlike the other jobs, this one ignores the online-check-disabled preference. It acts only when
 * e_2.D holds.
 */
class RankingTask extends PeriodicJob {
    final OnlineManager owner;

    RankingTask(OnlineManager owner, String tag, long delay, String period) {
        super(tag, delay, period);
        this.owner = owner;
    }

    @Override
    public void execute() {
        if (e_2.D(owner.context)) {
            owner.rankingNotifier.notifyRankingChange();
        }
    }
}
