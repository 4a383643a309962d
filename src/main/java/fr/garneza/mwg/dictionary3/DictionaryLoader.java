/*
 * Builds a dictionary's word graph from its stream once, at construction, and keeps the dictionary
 * code beside it. Later lookups go straight to the DawgGraph, and the stream is not kept.
 */
package fr.garneza.mwg.dictionary3;

import android.content.Context;

import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.solver.DawgGraph;

import java.io.IOException;
import java.io.InputStream;

public class DictionaryLoader {
    private final String dictionaryName;
    private final DawgGraph engine;

    public DictionaryLoader(Context context, Dictionary dictionary) {
        dictionaryName = dictionary.code;
        InputStream inputStream = dictionary.openStream(context);
        // The stream is closed once the graph constructor returns or throws. A failing close does
        // not abort loading.
        try {
            engine = new DawgGraph(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // Ignore...
            }
        }
    }

    public DawgGraph getEngine() {
        return engine;
    }

    public String getDictionaryName() {
        return dictionaryName;
    }

    /**
     * Passes the bytes as given to DawgGraph.contains; no encoding happens here.
     */
    public boolean checkBytes(byte[] bytes) {
        return engine.contains(bytes);
    }
}
