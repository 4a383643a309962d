// Stand-in for the word-lookup sites that WordValidator asks, in memory: www.dcode.fr/api/
// (POST tool, wordlist, word, check; a JSON reply whose text marks a valid word with the
// escaped \u2714 and an unknown one with \u2718) and
// www.funmeninges.com/dicoplus-chercher-mot.html (POST search_word; an HTML page that says
// whether the word "est correctement orthographié"). Both answer from the word list of their own
// data file, lookup-words.txt.
package fr.garneza.mwg.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class LookupSites {
    private final Set<String> words = new TreeSet<>();

    LookupSites(StandInServer server, Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isBlank()) {
                words.add(line.trim().toUpperCase(Locale.ROOT));
            }
        }
        server.endpoint("api/", form -> {
            String word = form.get("word");
            if (!"solveur-scrabble".equals(form.get("tool")) || word == null) {
                return null;
            }
            boolean valid = "true".equals(form.get("check")) && accepts(word);
            return "{\"caption\":\"" + form.get("wordlist") + "\",\n\"results\":\""
                    + (valid ? "\\u2714 " : "\\u2718 ") + word.toUpperCase(Locale.ROOT) + "\"}";
        });
        server.endpoint("dicoplus-chercher-mot.html", form -> {
            String word = form.get("search_word");
            if (word == null) {
                return null;
            }
            return "<html><body><p>Le mot <b>" + word.toUpperCase(Locale.ROOT) + "</b> "
                    + (accepts(word) ? "est correctement orthographié" : "n'est pas valide")
                    + ".</p></body></html>";
        });
    }

    private boolean accepts(String word) {
        return words.contains(word.trim().toUpperCase(Locale.ROOT));
    }
}
