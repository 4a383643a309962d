package fr.garneza.mwg.cleanup;

import fr.garneza.mwg.domain.cache.ContactStore;
import fr.garneza.mwg.domain.cache.ChatDao;
import fr.garneza.mwg.log.AppLog;

import org.koin.java.KoinJavaComponent;

/**
 * Removes old data at start-up: chat messages whose game is gone, and remote devices not seen
 * for a while. Finished games are not touched; the menu deletes them on the user's request.
 */
public class StorageCleaner {

    /**
     * Remote devices not updated for this long are removed.
     */
    static final long DEVICE_MAX_AGE = 30L * 24 * 3600 * 1000;

    private final ChatDao chatMessages = KoinJavaComponent.get(ChatDao.class);
    private final ContactStore remoteDevices = KoinJavaComponent.get(ContactStore.class);

    public void purgeOrphanChatMessages() {
        int removed = chatMessages.deleteOrphans();
        AppLog.debug("%d orphan chat messages removed", removed);
    }

    public void purgeOldRemoteDevices() {
        int removed = remoteDevices.deleteOlderThan(System.currentTimeMillis() - DEVICE_MAX_AGE);
        AppLog.debug("%d old remote devices removed", removed);
    }
}
