/*
 * Lists the word lists the game can use, each with a display-name resource, a lookup code and a
 * language. Each also has either a bundled raw resource or the base name of a file kept in the
 * app's private files directory. Entries whose file base is null are read from their raw resource,
 * and the others are opened, named and deleted through that file. fromCode maps a stored code back
 * to its entry.
 */
package fr.garneza.mwg.domain;

import android.content.Context;

import fr.garneza.mwg.dictionary3.WordValidator;
import fr.garneza.mwg.error.WrappedException;
import fr.garneza.mwg.lite.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * List of available dictionaries.
 */
public enum Dictionary {
    /**
     * Bundled entries pass a raw resource, a null file base and a size of 0; only FR carries a
     * WordValidator.
     */
    EN_TWL(R.string.dictionary_en, "-EN_TWL-", R.raw.graph_en, null, 0, Language.EN, null),
    EN_EXT(R.string.dictionary_en, "250kw", "graph_en_yawl_sowpods", 704448, Language.EN),
    FR(R.string.dictionary_fr, "-FR-", R.raw.graph_fr, null, 0, Language.FR, new WordValidator()),
    DE(R.string.dictionary_de, "-DE-", "graph_de", 775276, Language.DE),
    ES(R.string.dictionary_es, "-ES-", "graph_es_fise", 529296, Language.ES),
    ES_CAT(R.string.dictionary_es_cat, "-ES_CAT-", "graph_es_danosc", 452380, Language.ES_CAT),
    IT(R.string.dictionary_it_paro, "-IT-", "graph_it_paro", 611192, Language.IT);

    public final int nameResId;
    public final String code;
    public final int rawResId;
    public final int size;
    public final Language language;
    public final WordValidator letterScores;
    private final String fileBase;

    Dictionary(int nameResId, String code, int rawResId, String fileBase, int size,
               Language language, WordValidator letterScores) {
        this.nameResId = nameResId;
        this.code = code;
        this.fileBase = fileBase;
        this.rawResId = rawResId;
        this.size = size;
        this.language = language;
        this.letterScores = letterScores;
    }

    /**
     * For file-based entries: no raw resource (0) and no validator.
     */
    Dictionary(int nameResId, String code, String fileBase, int size, Language language) {
        this(nameResId, code, 0, fileBase, size, language, null);
    }

    /**
     * Linear scan over all entries; an unknown code ends in IllegalStateException, and a null code
     * fails on the equals call.
     */
    public static Dictionary fromCode(String code) {
        for (Dictionary dictionary : values()) {
            if (code.equals(dictionary.code)) {
                return dictionary;
            }
        }
        throw new IllegalStateException("No such dictionary: " + code);
    }

    public boolean deleteFile(Context context) {
        // Short-circuits to false for bundled entries; otherwise returns what File.delete reports.
        return hasFile() && new File(context.getFilesDir(), getBinFileName()).delete();
    }

    public String getDisplayName(Context context) {
        // Codes starting with a dash show the localized name alone; others append the code, so
        // EN_EXT shows its name followed by " - 250kw".
        if (code.startsWith("-")) {
            return context.getString(nameResId);
        } else {
            return context.getString(nameResId) + " - " + code;
        }
    }

    public InputStream openStream(Context context) {
        if (hasFile()) {
            try {
                return context.openFileInput(getBinFileName());
            } catch (FileNotFoundException e) {
                throw new WrappedException(code, "Unable to load dictionary file " + getBinFileName(),
                        e);
            }
        } else {
            return context.getResources().openRawResource(rawResId);
        }
    }

    public String getPropertiesFile() {
        return fileBase + ".properties";
    }

    public String getBinFileName() {
        // The greedy pattern strips everything up to the last slash, so a base of "x/y/graph"
        // gives "graph.bin", while getBinFilePath keeps "x/y/graph.bin".
        return fileBase.replaceFirst(".*/", "") + ".bin";
    }

    public String getBinFilePath() {
        return fileBase + ".bin";
    }

    public boolean hasFile() {
        return fileBase != null;
    }

    public boolean isBundled() {
        // True for a raw resource entry, which has neither a file nor a size.
        return size == 0 && fileBase == null;
    }

    public boolean hasLetterScores() {
        return letterScores != null;
    }
}
