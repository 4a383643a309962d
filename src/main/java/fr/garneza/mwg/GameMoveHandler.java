/*
 * Routes a chosen game item to the game engine. A new item starts a fresh game and pauses ads. An
 * existing item is loaded from its serialized data, unless it is already the running game, in
 * which case only the overlay layers are cleared.
 */
package fr.garneza.mwg;

import android.content.Context;

import fr.garneza.mwg.ads.AdController;
import fr.garneza.mwg.domain.HintGame;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.menu.Overlay2;

import org.koin.java.KoinJavaComponent;

public class GameMoveHandler {

	private final Overlay2 gameController = (Overlay2) KoinJavaComponent.get(Overlay2.class);
	private final AdController prefs = (AdController) KoinJavaComponent.get(AdController.class);
	private final Context context = (Context) KoinJavaComponent.get(Context.class);

	public void onMove(Game item) {
		if (item.isNew()) {
			// A new game !
			gameController.showItem(item, true);
			prefs.pauseAds();
			GameProcessor.setInstance(GameProcessor.startNewGame(context, item));
		}
		else {
			fr.garneza.mwg.domain.Game ruleGame = GameProcessor.getInstance().currentGame();
			// A running HintGame is always replaced; otherwise the item is compared with a
			// snapshot of the current rule game, and any difference reloads it.
			if (ruleGame instanceof HintGame || !item.isSameGame(ruleGame.toSnapshot(null))) {
				gameController.showItem(item, true);
				GameProcessor.setInstance(GameProcessor.startSerializedGame(context, item.getGameData()));
			}
			else {
				gameController.clearAllLayers();
			}
		}
	}

}
