/*
 * Holds no state; ThreadRunner's constructor takes one and ignores it.
 */
package fr.garneza.mwg.gamecontrol;

class EmptyHolder {
    EmptyHolder() {
    }
}
