/*
 * A timer tick that, while the owning OnlineScheduler is running, lets each of its jobs run if
 * due.
 */
package fr.garneza.mwg.api;

import fr.garneza.mwg.log.AppLog;

import java.util.TimerTask;

class PeriodicJobTimerTask extends TimerTask {
  final OnlineScheduler owner;

  PeriodicJobTimerTask(OnlineScheduler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {

    if (!owner.running) {
      return;
    }

    // Exceptions are logged rather than rethrown, because an uncaught one would end the
    // java.util.Timer thread and cancel all later ticks.
    try {
      for (PeriodicJob task : owner.tasks) {
        task.runIfDue();
      }
    } catch (Exception e) {
      AppLog.error("Exception in online timer", e);
    }
  }
}
