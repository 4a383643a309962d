/*
 * Runs the registered PeriodicJobs from one daemon Timer that fires PeriodicJobTimerTask at once
 * and then every 10,000 ms. Calling start or stop a second time does nothing. running is set by
 * start, pause and resume, and stop leaves it as it was.
 */
package fr.garneza.mwg.api;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class OnlineScheduler {
    private Timer timer;
    boolean running;
    final List<PeriodicJob> tasks = new LinkedList<>();

    void addTask(PeriodicJob task) {
        tasks.add(task);
    }

    void pause() {
        running = false;
    }

    void resume() {
        running = true;
    }

    public void start() {
        if (timer != null) {
            return;
        }

        timer = new Timer("OnlineTimer", true);
        timer.schedule(new PeriodicJobTimerTask(this), 0, 1000 * 10);
        running = true;
    }

    public void stop() {
        if (timer == null) {
            return;
        }

        timer.cancel();
        // Cleared so a later start builds a new Timer, because a cancelled java.util.Timer cannot
        // schedule tasks again.
        timer = null;
    }
}
