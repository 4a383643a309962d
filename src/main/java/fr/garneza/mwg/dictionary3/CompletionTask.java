/*
 * Validates a word off the main thread with the strategy from the loaded config and, when it
 * passes, posts the dictionary code and the word to a remote service with a checksum. Nothing
 * happens when the dictionary has no letter scores.
 */
package fr.garneza.mwg.dictionary3;

import fr.garneza.mwg.api.model.ValidationStrategy;
import fr.garneza.mwg.api.web.params.PostWordForm;
import fr.garneza.mwg.api.ConfigLoader;
import fr.garneza.mwg.utils.BackgroundTask;
import fr.garneza.mwg.utils.http.HttpPoster;

class CompletionTask extends BackgroundTask {

    final Completer completer;
    final String word;

    CompletionTask(Completer completer, String word) {
        this.completer = completer;
        this.word = word;
    }

    @Override
    protected void runInBackground() {
        // Validate word
        if (completer.dictionary.letterScores != null) {
            ValidationStrategy validationStrategy =
                    ConfigLoader.getConfig(completer.context).getStrategy();
            // Setting the strategy on the shared letterScores object right before validate makes
            // the check use the current config.
            completer.dictionary.letterScores.setStrategy(validationStrategy);
            if (completer.dictionary.letterScores.validate(word)) {
                String code = completer.dictionary.code;
                String[] params = new String[]{code, word};
                HttpPoster.postWithChecksum("http://dictionary-host.example/postWord", PostWordForm.FIELDS, params);
            }
        }
    }
}
