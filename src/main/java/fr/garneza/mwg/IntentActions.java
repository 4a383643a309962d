package fr.garneza.mwg;

import java.util.Objects;

/**
 * Contains intent 'actions'.
 */

public final class IntentActions {

	/**
	 * Prefixed with the package name, giving "fr.garneza.mwg.UPDATE_GAME_INTENT".
	 */
	public static final String UPDATE_GAME_INTENT =
			Objects.requireNonNull(IntentActions.class.getPackage()).getName() +
					".UPDATE_GAME_INTENT";

	public static final String CHAT_RECEIVED_INTENT =
			Objects.requireNonNull(IntentActions.class.getPackage()).getName() +
					".CHAT_RECEIVED_INTENT";

	private IntentActions() {
	}
}
