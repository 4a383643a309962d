package fr.garneza.mwg.api.model;

/**
 * A text with the time it was made (getTopDevices: param and age).
 */
public class TimedString {
    private final String value;
    private final long timestamp;

    public TimedString(String value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
