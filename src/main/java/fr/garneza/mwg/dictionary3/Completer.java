/*
 * Starts a background check of a word for a dictionary that supports letter scores. The
 * constructor rejects any other dictionary, and complete starts no task when the network is down.
 * The task reads context and dictionary from this object.
 */
package fr.garneza.mwg.dictionary3;

import android.annotation.SuppressLint;
import android.content.Context;

import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.utils.AppUtils;

public class Completer {
    final Context context;
    final Dictionary dictionary;

    @SuppressLint("StaticFieldLeak")
    public boolean complete(String word) {
        if (!AppUtils.isNetworkAvailable(context)) {
            return false;
        }
        new CompletionTask(this, word).execute();
        return false;
    }

    public Completer(Context context, Dictionary dictionary) {
        if (!dictionary.hasLetterScores()) {
            throw new IllegalArgumentException(
                    "Dictionary " + dictionary.code + " does not support completion");
        }
        this.context = context;
        this.dictionary = dictionary;
    }
}
