/*
 * Read-only access to a JSON array parsed from text. org.json's checked JSONException is turned
 * into an unchecked RuntimeException.
 */
package fr.garneza.mwg.json;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayReader {
    private final JSONArray array;

    /**
     * Text that does not parse as an array throws, and the message includes the input text and the
     * cause.
     */
    public JsonArrayReader(final String data) {
        try {
            this.array = new JSONArray(data);
        } catch (JSONException e) {
            throw new RuntimeException(String.format("Unable to create object from %s", data), e);
        }
    }

    /**
     * An out-of-range position, or a value that cannot be read as an int, throws with the position
     * and the array text in the message.
     */
    public int getInt(final int position) {
        try {
            return array.getInt(position);
        } catch (JSONException e) {
            throw new RuntimeException("Unable to get int " + position + " from JSON array " + array);
        }
    }

    public String getString(final int position) {
        try {
            return array.getString(position);
        } catch (JSONException e) {
            throw new RuntimeException("Unable to get string " + position + " from JSON array " + array);
        }
    }

    public int length() {
        return array.length();
    }
}
