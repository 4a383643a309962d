package fr.garneza.mwg.api;

import fr.garneza.mwg.utils.AppUtils;

/**
 * Unlike the other jobs, this one ignores the online-check-disabled preference. It acts only when
 * AppUtils.isNetworkAvailable holds.
 */
class RankingTask extends PeriodicJob {
    final OnlineManager owner;

    RankingTask(OnlineManager owner, String tag, long delay, String period) {
        super(tag, delay, period);
        this.owner = owner;
    }

    @Override
    public void execute() {
        if (AppUtils.isNetworkAvailable(owner.context)) {
            owner.rankingNotifier.notifyRankingChange();
        }
    }
}
