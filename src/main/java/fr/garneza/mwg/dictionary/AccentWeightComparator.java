package fr.garneza.mwg.dictionary;

import java.util.Comparator;

/**
 * Compares two strings, and reorder them in ascending order of <code>weight</code>.
 * <p>
 * Words with few accents are considered lighter than words with more accents.
 */
class AccentWeightComparator implements Comparator<String> {
    /**
     * Lighter strings are considered as 'smaller'.
     */
    @Override
    public int compare(String so1, String so2) {
        final int weight1 = weight(so1);
        final int weight2 = weight(so2);
        // For example, "été" weighs 2 and "ete" weighs 0, so "ete" sorts first. Both weights are
        // non-negative.
        return weight1 - weight2;
    }

    AccentWeightComparator(FrenchRequester requester) {
    }

    /**
     * Computes the weight of the specified string.
     * <p>
     * The heavier the string, the more special characters it contains.
     *
     * @param word The string.
     * @return An integer representing its special characters.
     */
    private int weight(String word) {
        int weight = 0;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            // Any character not listed, plain letters included, weighs 0. For example "mûr" weighs
            // 2 and "naïf" weighs 4.
            switch (c) {
                case 'â':
                case 'à':
                case 'ô':
                case 'ç':
                case 'è':
                case 'ê':
                    weight += 2;
                    break;
                case 'é':
                    weight++;
                    break;
                case 'ö':
                case 'ü':
                case 'ï':
                case 'ë':
                    weight += 4;
                    break;
                case 'ù':
                case 'î':
                    weight += 3;
                    break;
                case 'û':
                    weight += 2;
                    break;
            }
        }
        return weight;
    }
}
