package fr.garneza.mwg.menu;

import fr.garneza.mwg.utils.SleepTask;

/**
 * When the sleep ends, removes the layer tagged with payload, even if other layers were stacked on
 * top of it.
 */
class RemoveLayerTimer extends SleepTask {

  @Override
  protected void onSleepFinished() {
    owner.removeLayerByTag(payload);
  }

  RemoveLayerTimer(Overlay2 owner, long timeInMs, Object payload) {
    super(timeInMs);
    this.owner = owner;
    this.payload = payload;
  }

  final Overlay2 owner;
  final Object payload;
}
