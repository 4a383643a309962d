package fr.garneza.mwg.domain.cache;

/**
 * GameDao calls this on save (with false) and on delete (with the game's finished flag).
 */
public interface ChangeListener {
    void onChanged(boolean finished);
}
