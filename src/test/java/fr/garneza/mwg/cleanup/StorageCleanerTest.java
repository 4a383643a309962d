/*
 * Stores two remote devices, backdates the first one's timestamp in the rdevice table to 31 days
 * ago, runs the clean-up and checks that only the backdated device is gone.
 */
package fr.garneza.mwg.cleanup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import fr.garneza.mwg.domain.cache.ContactStore;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RuntimeEnvironment;

/** The start-up clean-up drops remote devices not seen for a month and keeps the others. */
@RunWith(OnlineTestRunner.class)
public class StorageCleanerTest {

    @Test
    public void purgeOldRemoteDevicesRemovesOnlyDevicesNotSeenForAMonth() {
        ContactStore devices = KoinJavaComponent.get(ContactStore.class);
        devices.update(new Contact(1, "old", "reg1"), true);
        devices.update(new Contact(2, "recent", "reg2"), true);
        SQLiteDatabase db = GameDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getWritableDatabase();
        // 31 × 24 × 3600 × 1000 is 2,678,400,000 ms, past the int limit of 2,147,483,647, so the
        // 31L keeps the product in long.
        db.execSQL("UPDATE rdevice SET ts = ? WHERE id = ?",
                new Object[]{System.currentTimeMillis() - 31L * 24 * 3600 * 1000, 1});

        KoinJavaComponent.get(StorageCleaner.class).purgeOldRemoteDevices();

        assertNull(devices.findById(1));
        assertNotNull(devices.findById(2));
    }
}
