/*
 * Gives the rest of the app Contact-level access to the remote-device rows kept by GameDatabase.
 * Each method forwards to one database call, and findAll walks a query cursor to build its list.
 * The database instance is looked up once, when the store is created.
 */
package fr.garneza.mwg.domain.cache;

import android.content.Context;
import android.database.Cursor;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.Contact;

import java.util.LinkedList;
import java.util.List;

public class ContactStore {
    /**
     * Resolved once at construction through Koin, so a Context must already be registered there or
     * creating the store fails.
     */
    private final GameDatabase database = GameDatabase.getInstance((Context) org.koin.java.KoinJavaComponent.get(Context.class));

    /**
     * True when database.deleteRemoteDevice removed at least one row.
     */
    public boolean delete(Contact contact) {
        return database.deleteRemoteDevice(contact) >= 1;
    }

    public int deleteOlderThan(long timestamp) {
        return database.deleteRemoteDevicesOlderThan(timestamp);
    }

    public Contact findById(long id) {
        return database.getRemoteDevice(id);
    }

    public List<Contact> findAll() {
        LinkedList list;
        // try-with-resources closes the cursor even if readRemoteDevice throws. On an empty
        // result, moveToFirst leaves the cursor after the last row, so the list comes back empty.
        try (Cursor cursor = database.queryRemoteDevices()) {
            list = new LinkedList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(database.readRemoteDevice(cursor));
                cursor.moveToNext();
            }
        }
        return list;
    }

    public int count() {
        return database.countRemoteDevices();
    }

    public void update(Contact contact, boolean updateTimestamp) {
        database.saveRemoteDevice(contact, updateTimestamp);
    }

    /**
     * Ids are passed one at a time to markRemoteDevicePresenceEnabled; an element that is not a Long
     * throws ClassCastException inside the loop.
     */
    public void markPresenceEnabled(List ids) {
        List<Long> idList = (List<Long>) ids;
        for(Long id : idList) {
            database.markRemoteDevicePresenceEnabled(id);
        }
    }
}
