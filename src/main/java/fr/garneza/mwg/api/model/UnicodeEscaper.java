package fr.garneza.mwg.api.model;

/**
 * Turns the backslash-u escapes of a text (four hex digits) into the characters they stand for.
 */
public final class UnicodeEscaper {
    private UnicodeEscaper() {
    }

    /** Null gives null; a malformed escape is kept as it is. */
    public static String unescape(String text) {
        if (text == null || text.indexOf("\\u") < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 6 <= text.length() && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
