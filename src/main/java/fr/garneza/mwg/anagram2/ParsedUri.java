/*
 * Immutable value holder for a name, a numeric id and a registration id. Equality, hashing and
 * text form cover all three fields.
 */
package fr.garneza.mwg.anagram2;

import kotlin.jvm.internal.Intrinsics;

public final class ParsedUri {

    private final String name;
    private final long id;
    private final String regId;

    public ParsedUri(String name, long id, String regId) {
        this.name = name;
        this.id = id;
        this.regId = regId;
    }

    public final long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getRegId() {
        return this.regId;
    }

    @Override
    public boolean equals(Object o) {
        // Same reference is equal at once; otherwise all three fields must match, with null names
        // or ids equal only to null.
        if (this != o) {
            if (o instanceof ParsedUri) {
                ParsedUri parsedUri = (ParsedUri) o;
                if (Intrinsics.areEqual(this.name, parsedUri.name) && this.id == parsedUri.id && Intrinsics.areEqual(this.regId, parsedUri.regId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.name;
        // Each field is folded with factor 31 and a null string counts as 0, e.g. null name, id 1,
        // null regId gives (0 + 1) * 31 + 0 = 31.
        int hashCode = (((str != null ? str.hashCode() : 0) * 31) + Long.hashCode(this.id)) * 31;
        String str2 = this.regId;
        return hashCode + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ParsedUri(name=");
        builder.append(this.name);
        builder.append(", id=");
        builder.append(this.id);
        builder.append(", regId=");
        builder.append(this.regId);
        builder.append(")");
        return builder.toString();
    }
}
