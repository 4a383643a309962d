/*
 * Holds the user's id, name, optional Google account and mail, and a version, and converts them to
 * and from JSON with org.json under the keys id, name, gAcct, gMail and v. An identity counts as
 * valid only with a nonzero id and a non-null name.
 */
package fr.garneza.mwg.domain;

import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.menu.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class Identity {
    private long id;
    private String name;

    /**
     * Only set from JSON, with no setter; toJson writes it back unchanged.
     */
    private long version;
    private String googleAccount;
    private String googleMail;

    public static Identity fromJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // org.json's optString reads a missing name as an empty string, not null, so it still
            // passes isValid; a missing or non-numeric id falls to the catch.
            Identity id = new Identity(json.getLong("id"), json.optString("name"));
            id.googleAccount = json.optString("gAcct", null);
            id.googleMail = json.optString("gMail", null);
            id.version = json.optLong("v", 0);
            return id;
        } catch (JSONException e) {
            AppLog.error("Unable to deserialize identity %s! Should be reset!", jsonStr, e);
            // Returns an invalid identity (id 0, null name) instead of throwing.
            return new Identity(0, null);
        }
    }

    public Identity(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Identity getCurrent() {
        return Preferences.getIdentity();
    }

    public String getGoogleAccount() {
        return googleAccount;
    }

    public String getGoogleMail() {
        return googleMail;
    }

    public long getId() {
        return id;
    }

    public boolean isValid() {
        return id != 0 && name != null;
    }

    public String getName() {
        return name;
    }

    public String requireName() {
        if (name == null) {
            throw new NullPointerException("Identity not set");
        }
        return name;
    }

    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            // org.json drops a key put with a null value, so a null name is omitted and comes back
            // from fromJson as an empty string.
            jsonObject.put("name", name);
            if (googleAccount != null) {
                jsonObject.put("gAcct", googleAccount);
            }
            if (googleMail != null) {
                jsonObject.put("gMail", googleMail);
            }
            jsonObject.put("v", version);
            return jsonObject.toString();
        } catch (JSONException e) {
            throw new RuntimeException("Unable to serialize identity!", e);
        }
    }

    public void setGoogleAccount(String googleAccount) {
        this.googleAccount = googleAccount;
    }

    public void setGoogleMail(String googleMail) {
        this.googleMail = googleMail;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "id: " + id + ", name: " + name + ", gid: " + googleAccount + ", v: " + version;
    }
}
