package fr.garneza.mwg.domain.repository;

import fr.garneza.mwg.domain.cache.ChangeListener;
import fr.garneza.mwg.domain.cache.WordRepository;
import fr.garneza.mwg.domain.model.Game;

import java.util.List;

public class WordFacade {

    /**
     * Resolved once per facade through KoinJavaComponent.get, keyed by the WordRepository class. Every method
     * below hands its arguments straight to it.
     */
    private final WordRepository dao =
            (WordRepository) org.koin.java.KoinJavaComponent.get(WordRepository.class);

    public void addEntry(ChangeListener changeListener) {
        dao.addListener(changeListener);
    }

    public void removeEntry(Game contact) {
        dao.update(contact);
    }

    /**
     * Issues one update per game returned by listByGameId; an empty list leaves the repository
     * untouched.
     */
    public void removeEntriesById(long contactId) {
        List<Game> filteredEntries = dao.listByGameId(contactId);
        for (Game entry : filteredEntries) {
            dao.update(entry);
        }
    }

    /**
     * Lists the entries whose flags equal 1, the same value queryEntries writes.
     */
    public List getEntries() {
        return dao.listByFlags(1);
    }

    public Game findEntry(int dayOfMonth,
                          boolean startingAt) {
        return dao.getAt(dayOfMonth, startingAt);
    }


    public Game updateEntry(Game entry) {
        return dao.findNext(entry);
    }

    public int countEntries(boolean currentMonth) {
        return dao.countByFlag(currentMonth);
    }

    public int countAllEntries() {
        return dao.countAll();
    }

    public Game findEntryByName(String name) {
        return dao.findByName(name);
    }

    public Game findEntryByNameAndFlag(String name,
                                       boolean currentMonth) {
        return dao.findByNameAndFlag(name, currentMonth);
    }

    public List<Game> getAllEntries() {
        return dao.listAll();
    }

    public List<Game> getPendingEntries() {
        return dao.listPlaceholders();
    }

    /**
     * The online games where the local player can move: the same list as getPendingEntries, so
     * the menu counter and the list behind it agree.
     */
    public List<Game> getReadyEntries() {
        return dao.listPlaceholders();
    }

    /**
     * Sets flags to 1 on entries matching the name, which makes them appear in getEntries.
     */
    public void queryEntries(String query) {
        dao.setFlagsByName(query, 1);
    }

    public int countEntriesById(long contactId) {
        return dao.countForGame(contactId);
    }

    public void replaceEntry(ChangeListener changeListener) {
        dao.removeListener(changeListener);
    }

    public void markEntry(Game contact) {
        dao.save(contact);
    }

    public void restoreEntry(Game contact) {
        dao.delete(contact);
    }
}
