/*
 * Compares a CRC32 of the installed dictionary with the cksum value in that dictionary's remote
 * properties file. When they differ, it stores the dictionary in the updater's pendingDictionary
 * for a caller to pick up. Exceptions from the download through the parsing are logged rather than
 * thrown.
 */
package fr.garneza.mwg.dictionary3;

import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.BackgroundTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

class UpdateCheckTask extends BackgroundTask {
    final DictionaryUpdater updater;
    final Dictionary dictionary;

    @Override
    protected void runInBackground() {
        try {
            StringBuilder text = new StringBuilder();
            String url = "http://dictionary-host.example/dictionary/" +
                    dictionary.getPropertiesFile();
            if (AppUtils.download(updater.context, url, text)) {
                Properties remoteProperties = AppUtils.parseProperties(text.toString());

                // Compute crc of installed dictionary:
                CheckedInputStream in = new CheckedInputStream(
                        dictionary.openStream(updater.context),
                        new CRC32()
                );
                BufferedInputStream bufferedIn = new BufferedInputStream(in);
                try {
                    // Reading each byte through the CheckedInputStream is what feeds the CRC, and
                    // the data is dropped. The buffer sits outside it, so the CRC sees whole
                    // chunks and the single-byte reads stay cheap.
                    while (bufferedIn.read() != -1) {
                        // Ignore all data
                    }
                } catch (IOException e) {
                    throw new RuntimeException(
                            "Unable to compute checksum for input stream", e);
                } finally {
                    bufferedIn.close();
                }
                // Read after the loop, once every byte has passed through.
                long checksum = in.getChecksum().getValue();
                // A missing cksum property makes parseLong throw NumberFormatException, which the
                // outer catch logs, so no update is flagged.
                if (checksum != Long.parseLong(
                        remoteProperties.getProperty("cksum"))
                        ) {
                    // New version available
                    AppLog.info("A new version of %s dictionary is available", dictionary.code);
                    // Nothing here clears it; a later check that finds matching checksums leaves
                    // it set.
                    updater.pendingDictionary = dictionary;
                }
            } else {
                AppLog.error("Unable to check for dictionary update");
            }
        } catch (Exception e) {
            AppLog.error("Unable to check for dictionary update", e);
        }
    }

    UpdateCheckTask(DictionaryUpdater updater, Dictionary dictionary) {
        this.updater = updater;
        this.dictionary = dictionary;
    }
}
