package fr.garneza.mwg.api.web.params;

/**
 * Form-field names of the dictionary host's postWord request: dictionary code, then word.
 */
public final class PostWordForm {
    public static final String[] FIELDS = {"dico", "word"};

    private PostWordForm() {
    }
}
