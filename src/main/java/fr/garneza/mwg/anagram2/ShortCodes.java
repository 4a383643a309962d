package fr.garneza.mwg.anagram2;

import kotlin.text.Regex;

/**
 * Encode and decode messages, possibly composed of letters.
 */
public final class ShortCodes {

  /**
   * Encodes a short url (letters and digits) into a code (digits only). The last two characters
   * are a checksum of the first characters.
   *
   * @param shortURL the shortURL to be encoded. It may only contain letters and digits.
   * @return the encoded message
   * @throws CodeCharacterException if some characters are not supported
   */
  public static String shortUrlToCode(String shortURL) {
    // Strip the short url prefix.
    String res = shortURL.replaceFirst("https://goo.gl/", "");
    StringBuilder buffer = new StringBuilder();
    // Every character becomes exactly two digits (10-19, 20-45, 50-75), so decoding can split the
    // message into pairs.
    for (int i = 0, val, len = res.length(); i < len; ++i) {
      char c = res.charAt(i);
      if ('0' <= c && c <= '9') { // '0' = 10, '1' = 11, etc.
        val = c - '0' + 10;
      } else if ('a' <= c && c <= 'z') { // Only alphanumeric are kept. 'a' = 20, 'b'=21, etc.
        val = c - 'a' + 20;
      } else if ('A' <= c && c <= 'Z') { // Only alphanumeric are kept. No '_'. 'A'= 50, 'B'=51.
        val = c - 'A' + 50;
      } else {
        throw new CodeCharacterException("shortURL should only contain letters: " + res);
      }
      buffer.append(val); // We store two characters.
    }

    // Add a checksum.
    res = buffer.toString();
    buffer = new StringBuilder(res);
    int sum = 0;
    for (int i = 0, len = res.length(); i < len; ++i) {
      sum += res.charAt(i) - '0';
    }
    // Example: "aB3" gives 20, 51, 13, so "205113". The digit sum is 12, so the code is
    // "20511312". A sum of 7 would append "07".
    int checksum = sum % 100;
    if (checksum < 10) { // The checksum always takes two characters.
      buffer.append('0');
    }
    buffer.append(checksum);
    return buffer.toString();
  }


  /**
   * Decodes a code back into the letters and digits it was built from.
   *
   * @param codeAncChecksum may only contain digits. The last two characters are the checksum. It
   *     must have been encoded by {@link #shortUrlToCode}.
   * @return the decoded letters and digits
   * @throws CodeFormatException if the string has the wrong format (odd characters, checksum
   *     failed)
   * @throws CodeCharacterException if some characters are not supported
   */
  public static String codeToLetters(String codeAncChecksum) {
    // Parse message and checksum
    int len = codeAncChecksum.length();
    // The length must be even: two digits per character plus two checksum digits. Two digits or
    // fewer leave no message.
    if (len <= 2 || len % 2 != 0) {
      throw new CodeFormatException("Code (" + codeAncChecksum + ") length must be an even number");
    }
    if (!new Regex("[0-9]+").matches(codeAncChecksum)) {
      throw new CodeFormatException("Code (" + codeAncChecksum + ") must be composed of digits only");
    }
    String message = codeAncChecksum.substring(0, len - 2);
    String checksum = codeAncChecksum.substring(len - 2);

    // Verify checksum
    int sum = 0;
    for (int i = 0, len2 = message.length(); i < len2; ++i) {
      sum += message.charAt(i) - '0';
    }
    // The checksum is parsed as an int, so "07" matches a sum of 7.
    if (sum % 100 != Integer.parseInt(checksum)) {
      throw new CodeFormatException("Code (" + message + ") does not satisfy checksum, " + sum + " expected, got " + checksum);
    }

    // Decode each pair of digits.
    StringBuilder buffer = new StringBuilder();
    String rest = message;
    while (rest.length() > 1) {
      String s = rest.substring(0, 2);
      int val = Integer.parseInt(s);
      rest = rest.substring(2); // skip these two char.
      // Pairs below 10, from 46 to 49, or above 75 are rejected.
      if (10 <= val && val <= 19) { // Digits
        buffer.append((char) ('0' + val - 10));
      } else if (20 <= val && val <= 45) { // a..z
        buffer.append((char) ('a' + val - 20));
      } else if (50 <= val && val <= 75) { // A..Z
        buffer.append((char) ('A' + val - 50));
      } else {
        throw new CodeCharacterException("cannot parse code " + message);
      }
    }
    return buffer.toString();
  }
}
