/*
 * Holds a word as parallel arrays of letters and TileMark values, with length counting the slots
 * in use out of a fixed capacity. It can be built empty with room for 15 letters, from a string in
 * which '_' marks a wildcard letter, or from tiles that all share one mark.
 */
package fr.garneza.mwg.domain;

import java.util.List;

public class MarkedWord {

	protected char[] letters;
	protected TileMark[] marks;
	protected int length;

	public MarkedWord() {
		this(15);
	}

	protected MarkedWord(int size) {
		letters = new char[size];
		marks = new TileMark[size];
	}

	/**
	 * In the serialized word, an underscore precedes each letter played by a wildcard.
	 * @param serialized The serialized letters.
	 */
	public MarkedWord(String serialized) {
		// The capacity is the letter count without underscores; for example, "C_AT" gives 3 slots
		// holding C, A and T, marked HIGHLIGHTED, WILDCARD and HIGHLIGHTED.
		this(serialized.replace("_", "").length());
		for(int i=0; i < serialized.length(); i++) {
			if (serialized.charAt(i) == '_') {
				marks[length] = TileMark.WILDCARD;
				// Skipping the underscore makes the next character the wildcard's letter.
				i++;
			} else {
				marks[length] = TileMark.HIGHLIGHTED;
			}
			letters[length] = serialized.charAt(i);
			length++;
		}
	}

	public MarkedWord(List<Tile> tiles, TileMark mark) {
		this(tiles.size());
		for (int i= 0; i < tiles.size(); i++) {
			letters[i] = tiles.get(i).getLetter();
			marks[i] = mark;
			length++;
		}
	}

	public int size() {
		return length;
	}

	public char letterAt(int index) {
		return letters[index];
	}

	public TileMark markAt(int index) {
		return marks[index];
	}

	public String getLetters() {
		return new String(letters, 0, length);
	}

	@Override
	public boolean equals(Object obj) {
		// Only the first length slots are compared, so unused capacity does not affect equality.
		if (obj != null && obj instanceof MarkedWord) {
			MarkedWord word = (MarkedWord)obj;
			if (length != word.length) return false;
			for(int i=0; i<length; i++) {
				if (letters[i] != word.letters[i] || marks[i] != word.marks[i]) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The resulting string contains the letters only.
	 */
	@Override
	public String toString() {
		return new String(letters, 0, length);
	}
}
