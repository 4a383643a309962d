/*
 * Each constant pairs a display name and a strength value with a label resource; PlayerTypeChooser
 * and NewGameController turn a level into a computer Participant.
 */
package fr.garneza.mwg.anagram2;

import fr.garneza.mwg.lite.R;

public enum DroidLevel {
	D1("Droid 1", 100, R.string.player__level_1),
	D2("Droid 2", 80, R.string.player__level_2),
	D3("Droid 3", 60, R.string.player__level_3),
	D4("Droid 4", 40, R.string.player__level_4),
	D5("Droid 5", 20, R.string.player__level_5),
	D6("Droid 6", 10, R.string.player__level_6),
	D7("Droid 7", 5, R.string.player__level_7),
	D9("Droid 8", 1, R.string.player__level_8),
	;

	public final String name;
	/**
	 * Falls in declaration order from 100 down to 1 and is passed unchanged to
	 * Participant.createComputer.
	 */
	public final int strength;
	public final int labelRes;

	DroidLevel(String name, int strength, int labelRes) {
		this.name = name;
		this.strength = strength;
		this.labelRes = labelRes;
	}
}
