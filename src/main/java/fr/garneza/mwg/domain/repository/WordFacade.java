package fr.garneza.mwg.domain.repository;

import fr.garneza.mwg.domain.cache.ChangeListener;
import fr.garneza.mwg.domain.cache.GameDao;
import fr.garneza.mwg.domain.model.Game;

import java.util.List;

public class WordFacade {

    /**
     * Resolved once per facade through KoinJavaComponent.get, keyed by the GameDao class. Every method
     * below hands its arguments straight to it.
     */
    private final GameDao dao =
            (GameDao) org.koin.java.KoinJavaComponent.get(GameDao.class);

    public void addListener(ChangeListener changeListener) {
        dao.addListener(changeListener);
    }

    public void removeEntry(Game game) {
        dao.delete(game);
    }

    /**
     * Issues one delete per game returned by listFinishedOlderThan; an empty list leaves the repository
     * untouched.
     */
    public void removeEntriesOlderThan(long timestamp) {
        List<Game> filteredEntries = dao.listFinishedOlderThan(timestamp);
        for (Game entry : filteredEntries) {
            dao.delete(entry);
        }
    }

    /**
     * Lists the entries whose flags hold 1, the hidden flag that hideEntry writes.
     */
    public List getHiddenEntries() {
        return dao.listByFlags(1);
    }

    public Game findEntry(int position,
                          boolean finished) {
        return dao.getAt(position, finished);
    }


    public Game findSameEntry(Game entry) {
        return dao.findSameGame(entry);
    }

    public int countEntries(boolean finished) {
        return dao.countByFlag(finished);
    }

    public int countOnlineEntries() {
        return dao.countOnline();
    }

    public Game findEntryByName(String name) {
        return dao.findByName(name);
    }

    public Game findEntryByNameAndFlag(String name,
                                       boolean finished) {
        return dao.findByNameAndFlag(name, finished);
    }

    public List<Game> getOnlineEntries() {
        return dao.listOnline();
    }

    public List<Game> getPendingEntries() {
        return dao.listActiveOnline();
    }

    /**
     * The online games where the local player can move: the same list as getPendingEntries, so
     * the menu counter and the list behind it agree.
     */
    public List<Game> getReadyEntries() {
        return dao.listActiveOnline();
    }

    /**
     * Sets the hidden flag 1 on the game with this id, which makes it appear in getHiddenEntries.
     */
    public void hideEntry(String gameId) {
        dao.addFlags(gameId, 1);
    }

    public int countEntriesOlderThan(long timestamp) {
        return dao.countFinishedOlderThan(timestamp);
    }

    public void removeListener(ChangeListener changeListener) {
        dao.removeListener(changeListener);
    }

    public void saveEntry(Game game) {
        dao.save(game);
    }

    public void touchEntry(Game game) {
        dao.touch(game);
    }
}
