/*
 * Reusable holder for a view's on-screen x and y, filled by AppUtils.getScreenLocation.
 */
package fr.garneza.mwg.utils;

public class ScreenLocation {
	int[] coordinates = new int[2];

	public int getX() {
		return coordinates[0];
	}

	public int getY() {
		return coordinates[1];
	}
}
