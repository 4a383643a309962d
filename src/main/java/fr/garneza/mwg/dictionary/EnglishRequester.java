/*
 * Gives DefinitionRequester its English Wiktionary settings: base URL, HTML attribution, not-found
 * messages, and an extractor. The extractor isolates the ==English== section, then keeps the first
 * section found under each part-of-speech heading.
 */
package fr.garneza.mwg.dictionary;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @see <a href="http://en.wiktionary.org">En.wiktionary.org</a>
 */
public class EnglishRequester extends DefinitionRequester {

    /**
     * Captures from a line starting ==English== up to the next line starting with a level-2
     * heading. DOTALL lets the body span lines, and the reluctant group stops at the first such
     * heading.
     */
    private static final Pattern ENGLISH_SECTION = Pattern.compile(
            "^==English==(.+?)(?=^==[^=])",
            Pattern.MULTILINE + Pattern.DOTALL);
    /**
     * Group 1 is the heading title. The whole match runs from the heading to just before the next
     * line starting with =, which is why a stub heading must follow the last section.
     */
    private static final Pattern HEADING = Pattern.compile(
            "^=+(.+?)=+.+?(?=^=)",
            Pattern.MULTILINE + Pattern.DOTALL);
    /**
     * Used with matches(), so the whole title must be one of these words, in any case: "Noun"
     * matches, but "Proper noun" does not.
     */
    private static final Pattern PART_OF_SPEECH = Pattern.compile(
            "(verb|noun|adjective|pronoun|interjection|article)",
            Pattern.CASE_INSENSITIVE);

    @Override
    protected String extractText(String text) {
        if (text == null) {
            return "";
        }
        // Stub in order to cap the English section
        text += "\n==Stub section==";
        Matcher matcher = ENGLISH_SECTION.matcher(text);
        if (matcher.find()) {
            // The section is capped again so its last heading still has a following = line for
            // HEADING's lookahead.
            text = matcher.group(1) + "\n==Stub section==";
            Set<String> alreadyExtracted = new HashSet<>();
            StringBuilder extracted = new StringBuilder();
            matcher = HEADING.matcher(text);
            while (matcher.find()) {
                String heading = matcher.group(1);
                // Titles are compared as raw strings, so a second "Noun" section is skipped.
                if (!alreadyExtracted.contains(heading)) {
                    Matcher headingMatcher = PART_OF_SPEECH.matcher(heading);
                    if (headingMatcher.matches()) {
                        String extractedSection = matcher.group();
                        alreadyExtracted.add(heading);
                        extracted.append(extractedSection);
                    }
                }
            }
            return extracted.toString();
        }
        return "";
    }

    @Override
    protected String getBaseUrl() {
        return "http://en.wiktionary.org";
    }

    @Override
    protected String getSourceName() {
        return String.format("This definition has been retrieved from <a href=\"%s\">Wiktionary</a>, the" +
                        " free dictionary. The text is available under the  " +
                        "<a href=\"%s\">Creative Commons Attribution/Share-Alike License</a>.",
                getBaseUrl(), "http://creativecommons.org/licenses/by-sa/3.0/");
    }

    @Override
    protected String notFoundNote(String title) {
        return String.format("Note&nbsp;: <a href=\"%2$s\">%2$s</a><br/> does not contain a" +
                        " definition for every valid word. But '%1s' is a valid word.",
                title, getBaseUrl());
    }

    @Override
    protected String notFoundText(String title) {
        return String.format("No definition found on <a href=\"%2$s\">%2$s</a> for '%1$s'<br/>" +
                        "<br/><br/>" +
                        "<a href=\"http://www.google.com/search?lr=lang_en&q=%1$s\">Better luck with Google?</a>",
                title, getBaseUrl());
    }
}
