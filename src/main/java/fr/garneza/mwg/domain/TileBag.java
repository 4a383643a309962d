package fr.garneza.mwg.domain;

import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.json.JsonSerializable;
import fr.garneza.mwg.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Handle a list of tiles available for the game.
 */
public class TileBag implements JsonSerializable {

    private final List<Tile> tiles = new ArrayList<>(110);
    private final TileSet tileSet;
    private final long seed;

    /**
     * Builds the default list of tiles in the tile bag.
     *
     * @param tileSet the tile set to build the bag with.
     * @param seed    the seed for tile drawing.
     */
    public TileBag(final TileSet tileSet, final long seed) {
        this.tileSet = tileSet;
        this.seed = seed;
        tiles.clear();
        for (final Tile tile : this.tileSet.getTiles()) {
            for (int k = 0; k < tile.getCount(); ++k) {
                // Each tile is added count times; the entries are the same shared instance.
                tiles.add(tile);
            }
        }
        // A nonzero seed makes the draw order reproducible; seed 0 shuffles randomly.
        shuffle();
    }

    private TileBag(final TileSet tileSet, final long seed, final String state) {
        this.tileSet = tileSet;
        this.seed = seed;

        // A restored bag is not reshuffled, so draws continue in the saved order.
        for (int k = 0; k < state.length(); ++k) {
            tiles.add(tileSet.getTile(state.charAt(k)));
        }
    }

    public static TileBag fromSaved(final String json, final TileSet letters) {
        final JsonObjectWrapper saved = new JsonObjectWrapper(json);
        return new TileBag(letters, saved.getLong("seed"), saved.getString("tiles"));
    }


    private void shuffle() {
        // A new Random is built from the seed on every call, so a given seed always yields the
        // same permutation for the same list.
        Collections.shuffle(tiles, seed != 0 ? new Random(seed) : new Random());
    }

    private String tilesString() {

        final StringBuilder sb = new StringBuilder();
        for (final Tile tile : tiles) {
            sb.append(tile.getLetter());
        }
        return sb.toString();
    }

    /**
     * @return the JSON string.
     */
    @Override
    public String toJson() {
        final JsonObjectWrapper json = new JsonObjectWrapper();
        json.putLong("seed", seed);
        json.putString("tiles", tilesString());
        return json.toString();
    }

    /**
     * Pushes back the tiles of the rack in the bag and refills the rack.
     */
    public void returnAndRefill(final Rack currRack) {
        // Returned tiles are mixed back in before drawing, so the player may draw some of them
        // again.
        while (!currRack.isEmpty()) {
            tiles.add(currRack.takeFirst());
        }
        shuffle();
        refillRack(currRack);
    }


    /**
     * Refills player rack from the bag.
     *
     * @param rack the rack to fill.
     */
    public void refillRack(final Rack rack) {
        // Tops the rack up to 7 from the front of the bag. A full rack draws nothing, and a short
        // bag gives what remains.
        int size = 7 - rack.size();
        size = Math.min(size, tiles.size());
        for (int k = 0; k < size; ++k) {
            rack.addTile(tiles.remove(0));
        }
    }

    public List<Tile> getTiles() {
        return tiles;
    }

    public boolean isEmpty() {
        return tiles.isEmpty();
    }

    /**
     * Moves tiles from a rack back to the bag.
     */
    public void returnTiles(final Rack rack, final List<Tile> tiles) {
        // Returned tiles are appended without a reshuffle, so they are drawn last.
        for (final Tile tile : tiles) {
            AppUtils.checkState(rack.removeTile(tile), "Tile " + tile + " was not in rack!");
            this.tiles.add(tile);
        }
    }

    /**
     * ClassicGame also uses this seed to order the players.
     */
    public long getSeed() {
        return seed;
    }

    public int size() {
        return tiles.size();
    }

    @Override
    public String toString() {
        return tilesString();
    }
}
