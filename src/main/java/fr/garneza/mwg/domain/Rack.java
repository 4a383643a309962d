/*
 * Holds a player's tiles as an ordered list, with adding, removing, scoring and copying. It is
 * saved as a JSON object whose "tiles" string holds one letter per tile, and fromSaved turns that
 * string back into tiles through a TileSet. TileBag fills it through addTile and empties it
 * through takeFirst.
 */
package fr.garneza.mwg.domain;

import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.json.JsonSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * This is a simple list of tiles with a nice toString() representation.
 */
public class Rack implements JsonSerializable {

    private List<Tile> tiles;

    public Rack() {
        // Capacity 7 matches the size TileBag.refillRack fills up to, though the list can still
        // grow past it.
        tiles = new ArrayList<>(7);
    }

    public static Rack fromSaved(final String json, final TileSet letters) {
        final JsonObjectWrapper saved = new JsonObjectWrapper(json);
        final String tiles = saved.getString("tiles");
        final Rack rack = new Rack();
        // Each character gives one tile, so order and duplicates survive: "AAB" yields three
        // tiles.
        for (int k = 0; k < tiles.length(); ++k) {
            final Tile tile = letters.getTile(tiles.charAt(k));
            rack.tiles.add(tile);
        }
        return rack;
    }

    @Override
    public String toJson() {
        final JsonObjectWrapper json = new JsonObjectWrapper();
        final StringBuilder sb = new StringBuilder();
        // A wildcard writes a space, since Tile stores its letter as ' '.
        for (final Tile tile : tiles) {
            sb.append(tile.getLetter());
        }
        json.putString("tiles", sb.toString());
        return json.toString();
    }

    public void addTile(final Tile tile) {
        tiles.add(tile);
    }

    public String tilesString() {

        final StringBuilder sb = new StringBuilder();
        for (final Tile tile : tiles) {
            sb.append(tile.getLetter());
        }
        return sb.toString();
    }

    public void clear() {
        tiles.clear();
    }

    public int getScore() {
        int points = 0;
        for (final Tile t : tiles) {
            points += t.getPoints();
        }
        return points;
    }

    /**
     * Both getters return the live list, so a caller's changes alter this rack.
     */
    public List<Tile> getTiles() {
        return tiles;
    }

    public List<Tile> getTileView() {
        return tiles;
    }

    public boolean isEmpty() {
        return tiles.isEmpty();
    }

    public Tile takeFirst() {
        // On an empty rack this throws IndexOutOfBoundsException, so TileBag.returnAndRefill
        // checks isEmpty first.
        return tiles.remove(0);
    }

    /**
     * Remove the specified tile.
     *
     * @param tile the tile to remove.
     * @return true it the tile was available, false otherwise.
     */
    public boolean removeTile(final Tile tile) {
        // Tile.equals compares codes, so this removes only the first tile with that code.
        return tiles.remove(tile);
    }


    public void shuffle() {
        // Seeded from the clock, so unlike the bag's seeded shuffle this order cannot be replayed.
        final long r = System.currentTimeMillis();
        Collections.shuffle(tiles, new Random(r));
    }

    public int size() {
        return tiles.size();
    }

    /**
     * Copy all tiles from the specified rack to this instance.
     *
     * @param rack the rack to copy.
     */
    public void copyFrom(final Rack rack) {
        // The same Tile objects end up shared by both racks.
        this.tiles.clear();
        this.tiles.addAll(rack.tiles);
    }

    @Override
    public String toString() {
        return tilesString();
    }
}
