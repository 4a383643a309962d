/*
 * Non-instantiable holder class: the private constructor blocks instances, and it declares no
 * members.
 */
package fr.garneza.mwg;

public final class Constants {

	private Constants() {
	}
}
