/*
 * Base for jobs polled on a timer. The first run waits the initial interval, and later runs follow
 * a comma-separated list of delays in seconds.
 */
package fr.garneza.mwg.api;

import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.AppUtils;

import java.util.LinkedList;
import java.util.List;

abstract class PeriodicJob {

  private final long intervalMillis;
  private final String name;
  private final String schedule;
  private final List<Integer> delays = new LinkedList<>();
  private long nextRunTime;

  PeriodicJob(String name, long intervalSeconds, String schedule) {
    this.name = name;
    this.schedule = schedule;
    this.intervalMillis = intervalSeconds * 1000;
    parseSchedule();
  }

  void runIfDue() {
    if (System.currentTimeMillis() < nextRunTime) {
      return;
    }

    // The delays are consumed in order, and the last one is re-added so it repeats. For "10,30,60"
    // the gaps are 10 s, 30 s, then 60 s forever. An empty schedule yields a 0 s delay, so the job
    // runs on every poll.
    Integer delay = delays.remove(0);
    if (delays.isEmpty()) {
      delays.add(delay);
    }

    // The next time is set before execute, so a failing job still waits its delay instead of
    // retrying on every tick.
    nextRunTime = System.currentTimeMillis() + delay * 1000;

    try {
      execute();
    } catch (Exception e) {
      AppLog.error("Execution of job [%s] failed", name, e);
    }
  }

  public abstract void execute();

  public final void parseSchedule() {
    if (AppUtils.isEmpty(schedule)) {
      delays.add(0);
    } else {
      // Each part goes through Integer.parseInt, so non-numeric text or spaces such as "10, 30"
      // throw NumberFormatException in the constructor.
      for (String delay : schedule.split(",")) {
        delays.add(Integer.parseInt(delay));
      }
    }

    nextRunTime = System.currentTimeMillis() + intervalMillis;
  }
}
