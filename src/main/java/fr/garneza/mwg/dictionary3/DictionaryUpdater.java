/*
 * Starts a background update check for a dictionary chosen by code. It holds the dictionary that
 * the check finds to differ from the remote copy until a caller reads and clears it.
 */
package fr.garneza.mwg.dictionary3;

import android.content.Context;

import fr.garneza.mwg.domain.Dictionary;

public class DictionaryUpdater {

    final Context context;
    Dictionary pendingDictionary = null;

    public void checkForUpdate(String dictionaryCode) {
        Dictionary dictionary = Dictionary.fromCode(dictionaryCode);
        // Bundled dictionaries are never checked.
        if (!dictionary.isBundled()) {
            new UpdateCheckTask(this, dictionary).execute();
        }
    }

    public DictionaryUpdater(Context context) {
        this.context = context;
    }

    public Dictionary getPendingDictionary() {
        return pendingDictionary;
    }

    public void clearPendingDictionary() {
        pendingDictionary = null;
    }

}
