/*
 * Owns the background online polling. It holds the dependencies the periodic jobs read through
 * their owner field, the scheduler that runs them, and a screen on/off receiver. Jobs added by
 * scheduleTasks run once start has registered the receiver and started the timer. stop cancels the
 * timer and unregisters the receiver.
 */
package fr.garneza.mwg.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.injection.RankingNotifier;
import fr.garneza.mwg.menu.MainMenuPresenter;
import fr.garneza.mwg.presence.PresenceManager;

import org.koin.java.KoinJavaComponent;

/**
 * Dependencies come from Koin at construction. Handler() binds to the constructing thread's looper,
 * so this must be built on a thread that has one.
 */
public class OnlineManager {
    final Context context = KoinJavaComponent.get(Context.class);
    final MainMenuPresenter mainMenu = KoinJavaComponent.get(MainMenuPresenter.class);
    final ServerApi serverApi = KoinJavaComponent.get(ServerApi.class);
    final WordStore contactStore = KoinJavaComponent.get(WordStore.class);
    final GameSynchronizer gameSynchronizer = KoinJavaComponent.get(GameSynchronizer.class);
    final PresenceManager presenceManager = KoinJavaComponent.get(PresenceManager.class);
    final RankingNotifier rankingNotifier = KoinJavaComponent.get(RankingNotifier.class);
    /**
     * Jobs post UI work here, such as presence updates and the dictionary screen.
     */
    final Handler handler = new Handler();
    final OnlineScheduler scheduler = new OnlineScheduler();
    /**
     * Runs on the sync worker thread inside GameSynchronizer's lock and passes each loaded game to
     * the current GameProcessor.
     */
    final GameLoadListener listener = (game, word, score) ->
            GameProcessor.getInstance().remoteHasPlayed(game);
    /**
     * Set by start and cleared by stop, so stop unregisters only while a receiver is held and a
     * second stop does nothing to it.
     */
    private BroadcastReceiver receiver;

    /**
     * Adds the four jobs once: a later call, from a new MyWordGame in the same process, keeps them.
     */
    public void scheduleTasks() {
        if (!scheduler.tasks.isEmpty()) {
            return;
        }
        // Each job gets a tag, a delay and a period that PeriodicJob interprets; the scheduler
        // itself ticks every 10 seconds.
        scheduler.addTask(new CurrentGameTask(this, "current game", 2, "60"));
        scheduler.addTask(new LoadableGamesTask(this, "loadable games", 0, "11"));
        scheduler.addTask(new PingTask(this, "ping", 0, "60"));
        scheduler.addTask(new RankingTask(this, "ranking", 0, "300"));
    }

    public void start() {
        IntentFilter sIntentFilter = new IntentFilter();
        sIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        sIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        receiver = new ScreenStateReceiver(this);
        context.registerReceiver(receiver, sIntentFilter);

        scheduler.start();
    }

    public void stop() {
        scheduler.stop();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
