// Stand-in support (not a library): one in-memory HTTP server on 127.0.0.1 port 80 for the
// dictionary-related host names that the code hard-codes and stubs/hosts maps to 127.0.0.1:
// en/fr.wiktionary.org (DefinitionsSite), dictionary-host.example (DictionaryHost) and
// www.dcode.fr / www.funmeninges.com (LookupSites), each by its paths and answering from its own
// data file beside these classes.
package fr.garneza.mwg.standin;

import java.nio.file.Path;
import java.nio.file.Paths;

public class DictionarySites extends StandInServer {
    /** The data files' directory, from the project root (the working directory of the runs). */
    static final Path DATA = Paths.get("stubs", "fr", "garneza", "mwg", "standin");

    public final DefinitionsSite definitions;
    public final DictionaryHost dictionaryHost;
    public final LookupSites lookupSites;

    public DictionarySites() throws Exception {
        super(80, false);
        definitions = new DefinitionsSite(this, DATA.resolve("definitions.json"));
        dictionaryHost = new DictionaryHost(this, DATA.resolve("dictionary-host.txt"));
        lookupSites = new LookupSites(this, DATA.resolve("lookup-words.txt"));
    }
}
