/*
 * Wraps an org.json JSONObject so that typed puts and gets throw unchecked RuntimeExceptions
 * naming the key and the object text, instead of checked JSONExceptions. Put methods return the
 * wrapper so calls can be chained. Get methods fail on a missing or mistyped key, while opt
 * methods fall back to a given default. equals compares content, recursing into nested objects and
 * arrays through sameValue, so key order never matters.
 */
package fr.garneza.mwg.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectWrapper {
    private final JSONObject json;

    /**
     * Walks the other object's keys and requires each one to exist here with an equal value, then
     * checks that both objects have the same number of keys.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact class, so a subclass instance never equals a JsonObjectWrapper.
        if (obj.getClass() != JsonObjectWrapper.class) {
            return false;
        }
        JSONObject objJson = ((JsonObjectWrapper) obj).json;

        Iterator<String> it = objJson.keys();
        int numKeys = 0;
        while (it.hasNext()) {
            numKeys++;
            String key = it.next();
            try {
                // A key missing from this object makes get throw, and the catch below turns that
                // into false.
                if (this.json.get(key) == null || !sameValue(objJson.get(key), this.json.get(key))) {
                    return false;
                }
            } catch (JSONException e) {
                return false;
            }
        }
        // Both objects must have the same number of keys
        Iterator<String> thisKeys = json.keys();
        while (thisKeys.hasNext()) {
            thisKeys.next();
            --numKeys;
        }
        // Example: {"a":1,"b":[1,2]} equals {"b":[1,2],"a":1} and the count ends at 0. If this
        // object also had "c", the count would end at -1 and the result would be false.
        return numKeys == 0;
    }

    /**
     * Nested objects and arrays compare by content, other values by equals.
     */
    private static boolean sameValue(Object a, Object b) {
        // Nested objects are compared by reparsing their text into new wrappers, so key order
        // inside them is ignored too.
        if (a instanceof JSONObject && b instanceof JSONObject) {
            return new JsonObjectWrapper(a.toString()).equals(new JsonObjectWrapper(b.toString()));
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a;
            JSONArray y = (JSONArray) b;
            // Arrays must match in length and element by element in order, so [1,2] and [2,1]
            // differ.
            if (x.length() != y.length()) {
                return false;
            }
            for (int i = 0; i < x.length(); i++) {
                if (!sameValue(x.opt(i), y.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        // Scalars, and any pair whose kinds differ, fall through to equals.
        return a.equals(b);
    }

    public JsonObjectWrapper() {
        this.json = new JSONObject();
    }

    /**
     * Any exception from parsing, not only JSONException, is rethrown with the input text and the
     * original cause.
     */
    public JsonObjectWrapper(final String data) {
        try {
            this.json = new JSONObject(data);
        } catch (Exception e) {
            throw new RuntimeException(String.format("Unable to create object from %s", data), e);
        }
    }

    /**
     * Both error helpers always throw, so the return after each call to them below is never
     * reached and only satisfies the compiler.
     */
    private void throwGetError(String key) {
        throw new RuntimeException("Unable to get " + key + " from JSON object " + this.json);
    }

    private void throwSetError(final String key, final Object value) {
        throw new RuntimeException("Unable to set " + key + "/" + value + " to JSON object " + this.json);
    }

    public JsonObjectWrapper putInt(final String key, final int value) {
        try {
            this.json.put(key, value);
            return this;
        } catch (JSONException e) {
            throwSetError(key, value);
        }
        return null;
    }

    public JsonObjectWrapper putLong(final String key, final long value) {
        try {
            this.json.put(key, value);
            return this;
        } catch (JSONException e) {
            throwSetError(key, value);
        }
        return null;
    }

    public JsonObjectWrapper putString(final String key, final String value) {
        try {
            this.json.put(key, value);
            return this;
        } catch (JSONException e) {
            throwSetError(key, value);
        }
        return null;
    }

    public JsonObjectWrapper putBoolean(final String key, final boolean value) {
        try {
            this.json.put(key, value);
            return this;
        } catch (JSONException e) {
            throwSetError(key, value);
        }
        return null;
    }

    /**
     * Each element is cast to JsonSerializable and stored as the String that toJson returns, so
     * the array holds JSON text strings rather than nested objects. An element that is not
     * JsonSerializable throws ClassCastException.
     */
    public JsonObjectWrapper putSerializableList(String key, List values) {
        try {
            JSONArray array = new JSONArray();
            int i = 0;
            for (JsonSerializable value : (List<JsonSerializable>) values) {
                array.put(i++, value.toJson());
            }
            this.json.put(key, array);
            return this;
        } catch (JSONException e) {
            throwSetError(key, "serializable list");
        }
        return null;

    }

    /**
     * Values are copied in list order into a new array, which replaces any earlier value under the
     * key.
     */
    public JsonObjectWrapper putStringList(String key, List values) {
        try {
            JSONArray array = new JSONArray();
            int i = 0;
            for (String value : (List<String>) values) {
                array.put(i++, value);
            }
            this.json.put(key, array);
            return this;
        } catch (JSONException e) {
            throwSetError(key, "string list");
        }
        return null;
    }

    public boolean getBoolean(final String key) {
        try {
            return this.json.getBoolean(key);
        } catch (JSONException e) {
            throwGetError(key);
        }
        return false;
    }

    /**
     * The opt methods never throw: a missing key, or a value org.json cannot coerce, returns def.
     */
    public boolean optBoolean(final String key, final boolean def) {
        return this.json.optBoolean(key, def);
    }

    public int getInt(final String key) {
        try {
            return this.json.getInt(key);
        } catch (JSONException e) {
            throwGetError(key);
        }
        return 0;
    }

    public int optInt(final String key, final int def) {
        return this.json.optInt(key, def);
    }

    /**
     * Builds a new ArrayList sized to the array. A missing key or a non-array value ends in
     * throwGetError.
     */
    public List getStringList(String key) {
        try {
            JSONArray array = this.json.getJSONArray(key);
            List list = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            throwGetError(key);
        }
        return null;
    }

    public long getLong(final String key) {
        try {
            return this.json.getLong(key);
        } catch (JSONException e) {
            throwGetError(key);
        }
        return 0;
    }

    public long optLong(final String key, final long def) {
        return this.json.optLong(key, def);
    }

    public String getString(final String key) {
        try {
            return this.json.getString(key);
        } catch (JSONException e) {
            throwGetError(key);
        }
        return null;
    }

    public String optString(final String key, final String def) {
        return this.json.optString(key, def);
    }

    /**
     * Gives the compact JSON text, which JsonObjectWrapper(String) can parse back.
     */
    @Override
    @NonNull
    public String toString() {
        return this.json.toString();
    }

}
