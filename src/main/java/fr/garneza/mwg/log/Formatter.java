/*
 * Converts one buffered item to text for RingBuffer.join.
 */
package fr.garneza.mwg.log;

public interface Formatter {
    String format(Object t);
}
