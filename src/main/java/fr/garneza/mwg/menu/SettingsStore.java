/*
 * Key-value settings backed by a SettingsDao taken from Koin, with string values cached in memory;
 * the typed getters and setters convert to and from strings.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.domain.cache.SettingsDao;

import org.koin.java.KoinJavaComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsStore {
    private final SettingsDao settingsDao = (SettingsDao) KoinJavaComponent.get(SettingsDao.class);
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    /**
     * Cache first; on a miss the DAO is read under the lock and a non-null result is cached, so an
     * absent key goes to the DAO on every call.
     */
    private String readString(final String key) {
        if (cache.containsKey(key)) {
            return cache.get(key);
        }

        synchronized (cache) {
            String remoteValue = settingsDao.getValue(key);

            if(remoteValue != null) {
                cache.put(key, remoteValue);
            }
            return remoteValue;
        }
    }

    /**
     * The DAO is written first, then the cache, under the same lock as misses and removals.
     */
    private void writeString(String key, String value) {
        synchronized (cache) {
            settingsDao.setValue(key, value);
            cache.put(key, value);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String raw = readString(key);
        // Any stored text other than true, ignoring case, reads as false.
        return raw != null ? Boolean.parseBoolean(raw) : defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        String raw = readString(key);
        // A stored value that is not a valid long makes Long.parseLong throw
        // NumberFormatException, and the default is not used then.
        return raw != null ? Long.parseLong(raw) : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        String raw = readString(key);
        return raw != null ? raw : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        writeString(key, Boolean.toString(value));
    }

    public void putLong(String key, long value) {
        writeString(key, Long.toString(value));
    }

    public void putString(String key, String value) {
        writeString(key, value);
    }

    public void remove(String key) {
        synchronized (cache) {
            settingsDao.delete(key);
            cache.remove(key);
        }
    }
}
