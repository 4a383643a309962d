/*
 * Cross-word limit for one empty square: the allowed letter ordinals and the points of the
 * crossing tiles.
 */
package fr.garneza.mwg.anagram;

import java.util.BitSet;

public class LetterSlot {
	public final BitSet allowed = new BitSet(26);
	public int score = 0;
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 26; i++) {
			b.append(allowed.get(i) ? (char) ('A'+i) : '_');
		}
		return b.append(" - ").append(score).toString();
	}
}
