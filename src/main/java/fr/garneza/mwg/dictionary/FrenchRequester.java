/*
 * Gives DefinitionRequester its French Wiktionary behaviour. It builds accented spelling variants
 * of a title, sorted so the lightest come first, and declares batch support. It extracts the
 * definition lines from the French language section, and supplies French attribution and not-found
 * messages.
 */
package fr.garneza.mwg.dictionary;

import fr.garneza.mwg.utils.LineIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Extracts definition from <a href="http://fr.wiktionary.org">fr.wiktionary.org</a>.
 */
public class FrenchRequester extends DefinitionRequester {

    /**
     * Maps each unaccented vowel, and c, to the accented letters that may replace it. Letters
     * without an entry, including already accented ones, are never changed.
     */
    private static final Map<Character, String> ACCENTS = new HashMap<>();

    static {
        ACCENTS.put('a', "âà");
        ACCENTS.put('c', "ç");
        ACCENTS.put('e', "éèêë");
        ACCENTS.put('i', "îï");
        ACCENTS.put('o', "ôö");
        ACCENTS.put('u', "ûùü");
    }

    /**
     * Extracts all variants of words with missing/incorrect accents.
     *
     * @param word Word to which accents are possibly missing.
     * @return A list of words in ascending order of missing accents.
     */
    @Override
    protected List<String> titleVariants(String word) {
        ArrayList<String> words = new ArrayList<>();
        ArrayList<String> newWords = new ArrayList<>();
        words.add(word);
        // Each pass replaces position lc in every word built so far, so the variants multiply. For
        // "ete", position 0 adds 4 words, the t adds none, and position 2 expands all 5 words into
        // 4 more each, for 25 in total.
        for (int lc = 0; lc < word.length(); lc++) {
            for (String w : words) {
                char c = w.charAt(lc);
                String replacements = ACCENTS.get(c);
                if (replacements != null) {
                    for (int i = 0; i < replacements.length(); i++) {
                        char r = replacements.charAt(i);
                        String newWord = new StringBuilder(w.substring(0, lc))
                                .append(r).append(w.substring(lc + 1)).toString();
                        newWords.add(newWord);
                    }
                }
            }
            // New variants are appended only after the loop over words ends, since adding during
            // iteration would throw ConcurrentModificationException. newWords is cleared so it can
            // be reused.
            words.addAll(newWords);
            newWords.clear();
        }
        // Every replacement letter has a positive weight, so the input word always sorts first.
        // Collections.sort is stable, so variants of equal weight keep the order they were
        // generated in.
        Collections.sort(words, new AccentWeightComparator(this));
        return words;
    }

    @Override
    protected boolean supportsBatch() {
        return true;
    }

    /**
     * Extracts the definition of the specified word from its wikimedia page.
     * The definitions are merged into a single string and returned.
     *
     * @param text The wikimedia text that contains the definition of the word, as well as other
     *             markup/wiki tags about the word itself and irrelevant information.
     * @return The definitions of this word in french.
     */
    @Override
    protected String extractText(String text) {
        if (text == null) {
            return "";
        }
        String line;
        // The first loop only advances past lines until a heading that carries {{langue|fr}}. If
        // there is none, the iterator is exhausted and the result is empty.
        LineIterator i = new LineIterator(text);
        while (i.hasNext()) {
            line = i.next();
            if (HEADING_PATTERN.matcher(line).matches() && FRENCH_LANGUAGE_PATTERN.matcher(line).matches()) {
                break;
            }
        }
        StringBuilder builder = new StringBuilder(256);
        // Stops at the next "== ... ==" heading. A line like "=== Nom ===" has = as its third
        // character, not a space, so it does not stop the loop, and definitions under such
        // sub-headings are kept. Every line starting with #, such as "#*" example lines, is
        // appended with a newline.
        while (i.hasNext()) {
            line = i.next();
            if (HEADING_PATTERN.matcher(line).matches()) {
                break;
            }
            else if (DEFINITION_PATTERN.matcher(line).matches()) {
                builder.append(line);
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    @Override
    protected String getBaseUrl() {
        return "http://fr.wiktionary.org";
    }

    @Override
    protected String getSourceName() {
        return String.format("Cette définition fait partie du dictionnaire libre " +
                        "<a href=\"%s\">Wiktionary</a>. Ce texte est disponible sous les termes " +
                        "de la <a href=\"%s\">licence Creative Commons attribution partage à " +
                        "l’identique</a>.",
                getBaseUrl(), "http://creativecommons.org/licenses/by-sa/3.0/");
    }

    @Override
    protected String notFoundNote(String title) {
        return String.format("Note&nbsp;: <a href=\"%2$s\">%2$s</a><br/> ne contient (hélas) pas" +
                        " la définition de tous les mots valides." +
                        " Que la définition n'ait pas été trouvée ne signifie pas que '%1$s' ne" +
                        " soit pas valide.<br/>L'Officiel Du Scrabble&copy; (ODS 5) est, par " +
                        "exemple, consultable <a href=\"http://www.funmeninges.com/dicoplus-consulter.html\">" +
                        "ici</a>.",
                title, getBaseUrl());
    }

    @Override
    protected String notFoundText(String title) {
        return String.format("La définition de '%1$s' n'a pas été trouvée sur <a href=\"%2$s\">%2$s" +
                        "</a><br/><br/><br/><a href=\"http://www.google.com/search?lr=lang_fr&q=%1$s\">Plus" +
                        " de chance avec Google&nbsp;?</a>",
                title, getBaseUrl());
    }

    private static final Pattern HEADING_PATTERN = Pattern.compile("== .*==");
    private static final Pattern DEFINITION_PATTERN = Pattern.compile("#.*");
    /**
     * Used with matches() and a leading and trailing .*, so the template may appear anywhere on
     * the heading line.
     */
    private static final Pattern FRENCH_LANGUAGE_PATTERN =
            Pattern.compile(".*\\{\\{langue\\|fr\\}\\}.*");
}
