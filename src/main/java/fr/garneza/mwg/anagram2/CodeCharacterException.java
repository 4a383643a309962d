package fr.garneza.mwg.anagram2;

/**
 * Exception thrown when some character are not supported by the encoder.
 */
public final class CodeCharacterException extends RuntimeException {
  /**
   * @param message message.
   */
  public CodeCharacterException(String message) {
    // Thrown by both ShortCodes methods on an unsupported character or digit pair.
    super(message);
  }
}
