/*
 * Loads a language's tiles from a JSON array of [character, int, int] entries, using a custom file
 * from DataFiles when one is valid. Each tile is indexed by character and by its code, and the
 * character list leaves out the blank '_'. Digit characters, and any character above 'Z', turn on
 * digit handling. Digit tiles get a label and a position from the language, and digit handling
 * changes how strings are converted to codes. Lookups treat a space as the blank.
 */
package fr.garneza.mwg.domain;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TileSet {
	public final Tile blankTile;

	private final Map<Character, Tile> tilesByChar = new LinkedHashMap<>(30);
	private final Tile[] tilesByOrdinal;
	private final char[] tileChars;

	private boolean hasDigitTiles;

	public TileSet(Language language) {
		try {
			JSONArray array = new JSONArray(DataFiles.loadTiles(language.name(), language.defaultTiles));
			tilesByOrdinal = new Tile[array.length()];
			tileChars = new char[array.length()-1]; // non blanks
			for (byte i = 0; i < array.length(); i++) {
				JSONArray entry = array.getJSONArray(i);
				char character = entry.getString(0).charAt(0);
				Tile tile = new Tile(character, entry.getInt(1), entry.getInt(2), i);
				if (character >= '0' && character <= '9') {
					hasDigitTiles = true;
					tile.setLabel(language.labels[character-'0']);
					tile.setPosition(language.positions[character-'0']);
				}
				if (character > 'Z') hasDigitTiles = true;
				tilesByChar.put(character, tile);
				tilesByOrdinal[tile.getCode()] = tile;
				if (character != '_') tileChars[tile.getCode()] = tile.getLetter();
			}
		} catch (Exception e) {
			throw new RuntimeException("Unable to load tile values", e);
		}
		// Null when the array has no '_' entry.
		blankTile = tilesByChar.get('_');
	}

	/**
	 * Without digit tiles, each letter maps to its offset from 'A'; e.g. "CAB" gives 2, 0, 1.
	 */
	public byte[] toBytes(String string) {
		byte[] bytes = new byte[string.length()];
		try {
			if (!hasDigitTiles) {
				for (int x=0; x < bytes.length; x++) {
					bytes[x] = (byte)(string.charAt(x) - 'A');
				}
			} else {
				for (int x=0; x < bytes.length; x++) {
					if (bytes[x] >= 'A' && bytes[x] <= 'Z') {
						bytes[x] = (byte)(string.charAt(x) - 'A');
					} else {
						bytes[x] = getTile(string.charAt(x)).getCode();
					}
					if (bytes[x] < 0) throw new RuntimeException("XXX : " + string);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("YYY : " + string, e);
		}
		return bytes;
	}

	public char[] getTileChars() {
		return tileChars;
	}

	/**
	 * Replaces each digit character with its tile's label and keeps every other character; returns
	 * the input unchanged when the set has no digit tiles.
	 */
	public String expandDigits(String string) {
		if (!hasDigitTiles) return string;
		StringBuilder builder = new StringBuilder();
		for (int x=0; x < string.length(); x++) {
			char c = string.charAt(x);
			if (c >= '0' && c <= '9') {
				builder.append(getTile(c).getLabel());
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * A space is read as the blank, so hasTile(' ') reports whether a '_' tile exists.
	 */
	public boolean hasTile(int character) {
		if (character == ' ') character = '_';
		return tilesByChar.get((char)character) != null;
	}

	public Tile getTileByOrdinal(int ordinal) {
		return tilesByOrdinal[ordinal];
	}

	/**
	 * Uses the same space-to-blank rule as hasTile; an unknown character throws
	 * IllegalArgumentException rather than returning null.
	 */
	public Tile getTile(int tileLetter) {
		if (tileLetter == ' ') tileLetter = '_';
		Tile tile = tilesByChar.get((char)tileLetter);
		if (tile == null)
			throw new IllegalArgumentException("No tile for " + tileLetter);
		return tile;
	}

	public Tile[] getTiles() {
		return tilesByOrdinal;
	}

	/**
	 * Maps each character through getTile, so one unknown character aborts the whole conversion.
	 */
	public List<Tile> toTileList(String tiles) {
		LinkedList<Tile> list = new LinkedList<>();
		for (int i = 0; i < tiles.length(); i++) {
			list.add(getTile(tiles.charAt(i)));
		}
		return list;
	}

}
