package fr.garneza.mwg.anagram2;

// Each label names the mode that follows, as shown on the switch button.
enum ForeignTileMode
{
    NO_FOREIGN_TILE("With one foreign tile"),
    ONE_FOREIGN_TILE("With two foreign tiles"),
    TWO_FOREIGN_TILE("Without any foreign tile");

    /**
     * Text of the switch button added in AnagramLoadTask.onFinished.
     */
    String label;

    ForeignTileMode(String title) {
        label = title;
    }
}
