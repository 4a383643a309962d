package fr.garneza.mwg.anagram2;

/**
 * Exception thrown when unable to parse as code.
 */
public final class CodeFormatException extends RuntimeException {
    /**
     * Thrown by ShortCodes.codeToLetters on bad length, non-digit characters or a checksum
     * mismatch.
     */
    public CodeFormatException(String message) {
        super(message);
    }
}
