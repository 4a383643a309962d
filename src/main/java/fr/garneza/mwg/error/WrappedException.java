/*
 * Unchecked exception that carries a caller-supplied tag alongside the usual message and cause.
 */
package fr.garneza.mwg.error;

public class WrappedException extends RuntimeException {
    public final String tag;
    public WrappedException(String tag, String message, Throwable cause) {
        super(message, cause);
        this.tag = tag;
    }
}
