package fr.garneza.mwg.domain.cache;

/**
 * WordRepository calls this on save (with false) and on update.
 */
public interface ChangeListener {
    void onChanged(boolean isOnline);
}
