/*
 * Lists the font choices; Preferences stores one by name, defaulting to FOO.
 */
package fr.garneza.mwg.menu;

public enum FontType {
  FOO,
  COMICS,
  NATIVE
}
