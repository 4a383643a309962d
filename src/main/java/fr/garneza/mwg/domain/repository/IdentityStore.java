/*
 * Stores a non-null identity in the app preferences; null throws NullPointerException before
 * anything is written.
 */
package fr.garneza.mwg.domain.repository;

import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.menu.Preferences;

public class IdentityStore {

    public void save(Identity identity) {
        if (identity == null) {
            throw new NullPointerException();
        }
        Preferences.setIdentity(identity);
    }
}
