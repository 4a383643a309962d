/*
 * Displays up to four players' names, scores and turn highlight in four fixed PlayerScoreView
 * slots found on the current activity. bindPlayers fills one slot per player in list order and
 * hides the rest. For online classic games it first sets each player's presence color from
 * PresenceManager through bindOnlineScores; otherwise it hides presence in every slot.
 */
package fr.garneza.mwg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.presence.PresenceManager;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.utils.TypefaceListener;
import fr.garneza.mwg.view.PlayerScoreView;

import org.koin.java.KoinJavaComponent;

public class ScoreBoard implements TypefaceListener {

	private final PlayerScoreView[] playerViews;
	private final PresenceManager stats;
	private final Context context;

	public ScoreBoard() {
		stats = (PresenceManager) KoinJavaComponent.get(PresenceManager.class);
		context = ((ActivityProvider) KoinJavaComponent.get(ActivityProvider.class)).getActivity();
		playerViews = new PlayerScoreView[]{
				(PlayerScoreView) ((Activity) context).findViewById(R.id.player1),
				(PlayerScoreView) ((Activity) context).findViewById(R.id.player2),
				(PlayerScoreView) ((Activity) context).findViewById(R.id.player3),
				(PlayerScoreView) ((Activity) context).findViewById(R.id.player4)
		};
		for (PlayerScoreView playerView : playerViews) {
			playerView.setTextSize(ScreenLayout.config.getTextSize());
		}
	}

	@Override
	public void onTypefaceChanged(Typeface typeface) {
		for (PlayerScoreView playerView : playerViews) {
			playerView.setTypeface(typeface);
		}
	}

	public void bindPlayers(Game game, boolean activePlayers, boolean animateScore) {
		if (game instanceof OnlineClassicGame) {
			bindOnlineScores(game);
		}
		else {
			for (PlayerScoreView playerView : playerViews) {
				playerView.hidePresence();
			}
		}
		int i;
		// Slot i shows player i, so the game must have at most four players. A name equal to
		// "?PLAYER?" is replaced by the localized unknown-player text.
		for (i = 0; i < game.getPlayers().size(); i++) {
			playerViews[i].setVisibility(View.VISIBLE);
			Player player = game.getPlayers().get(i);
			String name = player.getName();
			if ("?PLAYER?".equals(name)) {
				name = context.getString(R.string.unknown_remote_player);
			}
			playerViews[i].setName(name);
			// The score shown is score plus bonus, and it is only shown when activePlayers is
			// true; animateScore chooses whether the change is animated.
			if (activePlayers) {
				playerViews[i].animateScore(
						player.getScore() + player.getBonus(), animateScore);
			}
			// The current player, compared by reference, flashes; every other slot stops flashing
			// and turns gray.
			if (player == game.getCurrentPlayer()) {
				playerViews[i].flash(0xFFFFBF00);
			}
			else {
				playerViews[i].setColorStoppingFlash(Color.GRAY);
			}
		}
		// Unused slots collapse for online games and stay INVISIBLE, keeping their space,
		// otherwise. Example: a two-player local game leaves slots 2 and 3 INVISIBLE, while an
		// online game makes them GONE.
		for (; i < playerViews.length; i++) {
			playerViews[i].setVisibility(game instanceof OnlineClassicGame ? View.GONE : View
					.INVISIBLE);
		}
	}

	void bindOnlineScores(Game game) {
		if (!(game instanceof OnlineClassicGame)) {
			return;
		}
		// Only the first two players get a presence color, looked up by player id, so an online
		// game needs at least two players.
		for (int i = 0; i < 2; i++) {
			final Player player = game.getPlayers().get(i);
			playerViews[i].setPresence(stats.colorOfRankingId(player.getId()));
		}
	}
}
