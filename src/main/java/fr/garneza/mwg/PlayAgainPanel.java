/*
 * Offers a rematch for an online classic game through a single button. show builds a new online
 * game model that pairs the current identity with the game's opponent, previews it in a
 * GameItemView, and wires the button to open an Overlay2 confirmation layer. Confirming clears the
 * overlay and hands the model to GameMoveHandler.onMove; hide only collapses the button.
 */
package fr.garneza.mwg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.presence.PresenceManager;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.utils.TypefaceListener;
import fr.garneza.mwg.view.GameItemView;

import org.koin.java.KoinJavaComponent;

public class PlayAgainPanel implements TypefaceListener {

	private final Overlay2 controller = (Overlay2) KoinJavaComponent.get(Overlay2.class);
	private final GameMoveHandler gameFlow = (GameMoveHandler) KoinJavaComponent.get
			(GameMoveHandler.class);
	private final PresenceManager stats = (PresenceManager) KoinJavaComponent.get
			(PresenceManager.class);
	private final Button playAgainButton;
	private final Context context;

	public PlayAgainPanel() {
		context = ((ActivityProvider) KoinJavaComponent.get(ActivityProvider.class)).getActivity();
		playAgainButton = (Button) ((Activity) context).findViewById(R.id.play_again);
		if(ScreenLayout.config.isSmallScreen()) {
			playAgainButton.setPadding(1, 0, 1, 1);
		}
	}

	@Override
	public void onTypefaceChanged(Typeface typeface) {
		final float textSize = ScreenLayout.config.getTextSize();
		AppUtils.setTypefaceAndSize(playAgainButton, typeface, textSize);
	}

	void hide() {
		playAgainButton.setVisibility(View.GONE);
	}

	void show(OnlineClassicGame game) {
		Identity identity = Identity.getCurrent();
		Player opponent = game.getOpponent();
		// The dictionary code comes from the current preferences, not from the finished game; the
		// opponent's name, id and regId carry into the new model.
		fr.garneza.mwg.domain.model.Game model = fr.garneza.mwg.domain.model.Game
				.createOnlineGame(Preferences.getDictionaryCode(), identity.getName(), identity
								.getId(),
						opponent.getName(), opponent.getId(), opponent.getRegId());
		final GameItemView item = new GameItemView(context, true);
		item.bind(GameSnapshot.fromState(model, false), stats);
		playAgainButton.setOnClickListener(view1 -> {
			// The preview is built once per show but can be added to a layer on every click, so it
			// is first detached from any previous parent, because Android refuses to add a view
			// that already has one.
			ViewGroup parent = (ViewGroup) item.getView().getParent();
			if (parent != null) {
				parent.removeView(item.getView());
			}
			controller.pushLayer();
			controller.setTitleRes(R.string.new_game);
			controller.showCancelButton();
			controller.showConfirmButton();
			// Confirming clears every layer before the move is handed on, so no overlay remains
			// when the new game is processed.
			controller.setLayerClick(view -> {
				controller.clearAllLayers();
				gameFlow.onMove(model);
			});
			controller.addView(item.fillWidth(true), null);
			controller.addTextRes(R.string.invite_player_confirmation);
			controller.showLayer();
		});
		playAgainButton.setVisibility(View.VISIBLE);
	}

}
