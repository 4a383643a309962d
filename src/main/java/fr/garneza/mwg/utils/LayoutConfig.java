/*
 * Holds one immutable set of pixel and text sizes derived from the screen, read through plain
 * getters and through alias getters that return the same fields under other names. Instances come
 * from the constructor or from copy, which combines fields of an existing config with new values
 * under a bit mask. Equality and hashing cover all ten fields, so configs built from the same
 * numbers compare equal.
 */
package fr.garneza.mwg.utils;

public final class LayoutConfig {

    private final boolean smallScreen;
    /**
     * Shorter display side in pixels as ScreenLayout.initViewport sets it; height holds the longer
     * side, so both stay the same in either orientation.
     */
    private final int width;
    private final int height;
    private final int boardSize;
    private final int iconSize;
    private final int smallIconSize;
    private final int overlayMargin;
    /**
     * Text sizes come from width / 23f and width / 20f, about 46.96 and 54.0 for a 1080 px width.
     */
    private final float mainTextSize;
    private final float upperTextSize;
    /**
     * Height given to both spacer views; 0 until initViewport derives it from the free space.
     */
    private final int spacing;

    public LayoutConfig(final boolean smallScreen, final int width, final int height,
                        final int boardSize, final int iconSize, final int smallIconSize,
                        final int overlayMargin, final float mainTextSize,
                        final float upperTextSize, final int spacing) {
        this.smallScreen = smallScreen;
        this.width = width;
        this.height = height;
        this.boardSize = boardSize;
        this.iconSize = iconSize;
        this.smallIconSize = smallIconSize;
        this.overlayMargin = overlayMargin;
        this.mainTextSize = mainTextSize;
        this.upperTextSize = upperTextSize;
        this.spacing = spacing;
    }

    public boolean isSmallScreen() {
        return smallScreen;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBoardSize() {
        return boardSize;
    }

    public int getIconSize() {
        return iconSize;
    }

    public int getSmallIconSize() {
        return smallIconSize;
    }

    public float getMainTextSize() {
        return mainTextSize;
    }

    public float getUpperTextSize() {
        return upperTextSize;
    }

    public int getSpacing() {
        return spacing;
    }

    // Names under which the screen classes read the sizes above.

    /** Height of the control buttons' row. */
    public int getButtonSize() {
        return iconSize;
    }

    /**
     * Same value as getIconSize and getButtonSize.
     */
    public int iconSize() {
        return iconSize;
    }

    public float getTextSize() {
        return mainTextSize;
    }

    /**
     * Same value as getMainTextSize and getTextSize.
     */
    public float textSize() {
        return mainTextSize;
    }

    /** Text size of the upper control bar. */
    public float getSmallTextSize() {
        return upperTextSize;
    }

    /** Width of the move information panel under the board. */
    public int getPanelWidth() {
        return boardSize;
    }

    /**
     * Same value as getBoardSize and getPanelWidth.
     */
    public int getBoardWidth() {
        return boardSize;
    }

    /** Small screens always run full screen (see ScreenLayout.applyLayout). */
    public boolean isFullscreenForced() {
        return smallScreen;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order; ScreenLayout logs this string.
        return "Config(isSmallScreen=" + smallScreen +
                ", width=" + width +
                ", height=" + height +
                ", boardSize=" + boardSize +
                ", iconSize=" + iconSize +
                ", smallIconSize=" + smallIconSize +
                ", overlayMargin=" + overlayMargin +
                ", mainTextSize=" + mainTextSize +
                ", upperTextSize=" + upperTextSize +
                ", spacing=" + spacing + ")";
    }

    // Each bit set in mask keeps the source's value for the matching field
    public static LayoutConfig copy(LayoutConfig source, boolean smallScreen,
                                    int width, int height, int boardSize, int iconSize,
                                    int smallIconSize, int overlayMargin,
                                    float mainTextSize, float upperTextSize, int spacing, int mask){
        // Bits follow the parameter order, 1 for smallScreen up to 512 for spacing, and an
        // argument whose bit is set is ignored. Example: mask 1015 leaves only bit 8 clear, so the
        // result keeps every source field except boardSize, which comes from the argument.
        return new LayoutConfig((mask & 1) != 0 ? source.smallScreen : smallScreen,
                    (mask & 2) != 0 ? source.width : width,
                    (mask & 4) != 0 ? source.height : height,
                    (mask & 8) != 0 ? source.boardSize : boardSize,
                    (mask & 16) != 0 ? source.iconSize : iconSize,
                    (mask & 32) != 0 ? source.smallIconSize : smallIconSize,
                    (mask & 64) != 0 ? source.overlayMargin : overlayMargin,
                    (mask & 128) != 0 ? source.mainTextSize : mainTextSize,
                    (mask & 256) != 0 ? source.upperTextSize : upperTextSize,
                    (mask & 512) != 0 ? source.spacing : spacing);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals with the usual 31 multiplier;
        // Float.hashCode pairs with the Float.compare in equals, so equal configs hash alike.
        int result = smallScreen ? 1 : 0;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + boardSize;
        result = 31 * result + iconSize;
        result = 31 * result + smallIconSize;
        result = 31 * result + overlayMargin;
        result = 31 * result + Float.hashCode(mainTextSize);
        result = 31 * result + Float.hashCode(upperTextSize);
        result = 31 * result + spacing;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // instanceof also rejects null.
        if (!(other instanceof LayoutConfig)) return false;

        LayoutConfig config = (LayoutConfig) other;
        // Floats go through Float.compare, so NaN equals NaN while 0.0f and -0.0f differ, matching
        // Float.hashCode.
        return smallScreen == config.smallScreen &&
                width == config.width &&
                height == config.height &&
                boardSize == config.boardSize &&
                iconSize == config.iconSize &&
                smallIconSize == config.smallIconSize &&
                overlayMargin == config.overlayMargin &&
                Float.compare(mainTextSize, config.mainTextSize) == 0 &&
                Float.compare(upperTextSize, config.upperTextSize) == 0 &&
                spacing == config.spacing;
    }
}
