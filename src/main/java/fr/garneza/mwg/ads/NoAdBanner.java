/*
 * Banner that does nothing, used whenever ads must not appear.
 */
package fr.garneza.mwg.ads;

public class NoAdBanner implements AdBanner {

  @Override
  public void pause() {

  }

  @Override
  public void destroy() {

  }

}
