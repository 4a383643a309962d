/*
 * Width and height in pixels of a measured glyph; the TileRenderer argument isn't stored.
 */
package fr.garneza.mwg.utils;

class Size {

    public final int width;
    public final int height;

    public Size(TileRenderer t, int width, int height) {
        this.width = width;
        this.height = height;
    }

}
