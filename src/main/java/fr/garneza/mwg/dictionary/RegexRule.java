package fr.garneza.mwg.dictionary;

import java.util.regex.Pattern;

/**
 * Performs a Regex-based transformation on a string.
 */
class RegexRule {
    private final Pattern pattern;
    private final String replacement;

    /**
     * Creates a new RegexRule that replaces every match of the regular expression by the replacement.
     * @param regex The regular expression of the word being searched.
     * @param replacement The new word.
     */
    RegexRule(String regex, String replacement) {
        // Flags 0 gives default matching: case-sensitive, and '.' does not match line terminators.
        pattern = Pattern.compile(regex, 0);
        this.replacement = replacement;
    }

    /**
     * Creates a new RegexRule that replaces every match of the regular expression by the replacement,
     * using the specified flags.
     * @param regex The regular expression of the word being searched.
     * @param replacement The new word.
     * @param flags Flags eligible for the {@link Pattern} constructor.
     * @see Pattern
     */
    RegexRule(String regex, String replacement, int flags) {
        // An invalid regex throws PatternSyntaxException here, at construction, rather than in
        // apply.
        pattern = Pattern.compile(regex, flags);
        this.replacement = replacement;
    }

    /**
     * Replaces every match of the regular expression in the specified input.
     * @param word The input word.
     * @return The transformed word.
     */
    String apply(String word) {
        // The replacement follows Matcher.replaceAll rules: "$1" inserts a group, so a literal '$'
        // or '\' must be escaped.
        return pattern.matcher(word).replaceAll(replacement);
    }
}
