package fr.garneza.mwg.domain.repository;

import fr.garneza.mwg.domain.cache.ContactStore;
import fr.garneza.mwg.domain.model.Contact;

import java.util.List;

public class WordStore {

    /**
     * Looked up once per store through KoinJavaComponent.get, keyed by the ContactStore class.
     */
    private final ContactStore dao =
            (ContactStore) org.koin.java.KoinJavaComponent.get(ContactStore.class);

    public void delete(Contact contact) {
        dao.delete(contact);
    }

    public int deleteOlderThan(long timestamp) {
        return dao.deleteOlderThan(timestamp);
    }

    public Contact findById(long id) {
        return dao.findById(id);
    }


    public List<Contact> getAll() {
        return dao.findAll();
    }

    public int count() {
        return dao.count();
    }


    /**
     * The timestamp flag is passed to the store unchanged.
     */
    public void update(Contact contact, boolean updateTimestamp) {
        dao.update(contact, updateTimestamp);
    }


    public void markPresenceEnabled(List ids) {
        dao.markPresenceEnabled(ids);
    }
}
