/*
 * Downloads a dictionary's binary file in the background, then rebuilds the settings screen with a
 * layer reporting the result. doInBackground first learns the expected byte size, either from the
 * dictionary itself when bundled or from a downloaded properties file. It then streams the binary
 * into a .part file, publishing the running byte count, and onProgressUpdate turns each count into
 * a percentage text on the progress holder. Only on success does onPostExecute store the
 * dictionary code in Preferences; either way it pops the screen back to the owner's lock layer,
 * shows the preferences and pushes a result layer.
 */
package fr.garneza.mwg.menu;

import android.content.Context;
import android.os.AsyncTask;


import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.ValueHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

class DictionaryDownloadTask extends AsyncTask<Void, Integer, Boolean> {

    final SettingsScreen owner;
    final Dictionary dictionary;
    final ValueHolder progressHolder;
    private int wordCount, size;

    @Override
    protected Boolean doInBackground(Void[] objects) {
        // Bundled dictionaries already know their size, so no properties are fetched and wordCount
        // stays 0.
        if(dictionary.isBundled()) {
            size = dictionary.size;
        } else {
            StringBuilder stringBuilder = new StringBuilder(24);
            // A failed properties download ends the task with false before any binary transfer
            // starts.
            if(!AppUtils.download(owner.context, "http://dictionary-host.example/dictionary/" + dictionary.getPropertiesFile(), stringBuilder)) {
                return false;
            }
            Properties properties = AppUtils.parseProperties(stringBuilder.toString());
            // bsize is compared with the file length later, so it is a byte count; a missing or
            // non-numeric value makes parseInt throw NumberFormatException.
            size = Integer.parseInt(properties.getProperty("bsize"));
            wordCount = Integer.parseInt(properties.getProperty("wsize"));
        }
        Context context = owner.context;
        String url = "http://dictionary-host.example/dictionary/" + dictionary.getBinFilePath();
        String fileName = dictionary.getBinFileName();
        int expectedSize = size;
        // Without a network the task reports failure without opening any connection.
        boolean networkAvailable = AppUtils.isNetworkAvailable(context);
        boolean success = true;
        if (networkAvailable) {
            try {
                URLConnection connection = new URL(url).openConnection();
                // Downloads into a temporary file, renamed once its size is checked
                File file = new File(context.getFilesDir(), fileName + ".part");
                try (InputStream inputStream = connection.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int total = 0;
                    // The total is cumulative, so onProgressUpdate gets, for example, 1024 then
                    // 2048 when two reads each fill the buffer.
                    while (true) {
                        int read = inputStream.read(buffer);
                        // read returns -1 at end of stream; a zero return also stops the loop.
                        if (read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                        total += read;
                        publishProgress(total);
                    }
                }
                // A non-positive expected size skips the check. With an expected 204800, a
                // 204800-byte file is renamed, while a 200000-byte file is deleted and the task
                // fails.
                if (expectedSize <= 0 || file.length() == expectedSize) {
                    file.renameTo(new File(context.getFilesDir(), fileName));
                } else {
                    AppLog.error("Downloaded only %d bytes on (expected) %d bytes", file.length(), expectedSize);
                    file.delete();
                    success = false;
                }
            } catch (IOException e) {
                AppLog.error("Cannot download resource %s", url, e);
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Overlay2 menuView;
        // Both branches pop down to the owner's lock layer and redraw the preferences first, so
        // the result layer sits directly above them.
        if(result) {
            Preferences.setDictionaryCode(dictionary.code);
            owner.screen.popUntil(owner.lock);
            owner.showPreferences();
            menuView = owner.screen;
            menuView.pushLayer();
            menuView.setTitle(dictionary.getDisplayName(owner.context));
            menuView.showCancelButton();
            menuView.addTextRes(R.string.dictionary_downloaded, dictionary.getDisplayName(owner.context));
            // wordCount is 0 for bundled dictionaries, so their result layer omits the word count
            // line.
            if(wordCount != 0) {
                owner.screen.addTextRes(R.string.dictionary_number_of_words, wordCount);
            }
            owner.screen.addTextRes(R.string.pref_valid_next_game);
            menuView = owner.screen;
        } else {
            owner.screen.popUntil(owner.lock);
            owner.showPreferences();
            menuView = owner.screen;
            menuView.pushLayer();
            menuView.setTitle(dictionary.getDisplayName(owner.context));
            menuView.showCancelButton();
            menuView.addTextRes(R.string.dictionary_cannot_be_downloaded);
        }
        menuView.showLayer();
    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
        // Integer math on the cumulative count: 51200 of 204800 bytes shows 25 percent, 50 KB and
        // 200 KB. A size of 0 or less shows 0 percent.
        owner.screen.setTextOf(progressHolder, R.string.dictionary_download_progress, size > 0 ? values[0] * 100 / size : 0, (values[0] / 1024), (size / 1024));
    }

    DictionaryDownloadTask(SettingsScreen screen, Dictionary dictionary, ValueHolder progress) {
        this.owner = screen;
        this.dictionary = dictionary;
        this.progressHolder = progress;
    }
}
