/*
 * Implemented by values that putSerializableList stores as their toJson strings.
 */
package fr.garneza.mwg.json;

public interface JsonSerializable {
    String toJson();
}
