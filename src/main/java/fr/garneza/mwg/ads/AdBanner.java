/*
 * Lifecycle contract for an ad banner: pause and destroy only.
 */
package fr.garneza.mwg.ads;

public interface AdBanner {

  void pause();

  void destroy();

}
