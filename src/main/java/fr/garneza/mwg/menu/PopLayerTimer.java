/*
 * Removes the overlay's top layer once the given delay in milliseconds has passed.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.utils.SleepTask;

class PopLayerTimer extends SleepTask {

  @Override
  protected void onSleepFinished() {
    owner.popTopLayer();
  }

  PopLayerTimer(Overlay2 owner, long timeInMs) {
    super(timeInMs);
    this.owner = owner;
  }

  final Overlay2 owner;
}
