/*
 * An empty package-private class with no fields or methods.
 */
package fr.garneza.mwg.domain;

class Reserved {
}
