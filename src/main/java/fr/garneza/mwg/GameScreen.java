/*
 * Controls the game screen's buttons, counters and score texts. The constructor looks up each
 * widget on the activity from ActivityProvider, sizes it from ScreenLayout.config and registers
 * this object for clicks and long clicks. showState first hides every control, then shows the
 * subset for one GameState ordinal, and last derives chat-icon and ready-counter visibility from
 * the buttons it just set. Clicks become GameEvent2 notifications on the current GameProcessor or
 * MainMenuPresenter navigation. A GameProcessor instance must exist whenever showState,
 * updateChatVisibility or a click runs, since they go through requireInstance.
 */
package fr.garneza.mwg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;


import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.cache.ChatDao;
import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.MainMenuPresenter;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.ScreenLockMode;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.Feature;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.utils.TypefaceListener;
import fr.garneza.mwg.view.Toaster;

import org.koin.java.KoinJavaComponent;

/**
 * Manages visibility of buttons and game information.
 */

public class GameScreen implements View.OnClickListener, View.OnLongClickListener, TypefaceListener {

	/**
	 * Navigation target for the menu button, the score area and the chat shortcut on the game
	 * button.
	 */
	private final MainMenuPresenter controller =
			(MainMenuPresenter) KoinJavaComponent.get(MainMenuPresenter.class);
	private final Button menuButton;
	private final Button gameButton;
	private final Button nextPlayerButton;
	/**
	 * Text holds the ready-games count; its visibility is never set directly by showState, only
	 * through updateCounterVisibility.
	 */
	private final TextView readyCounter;
	private final Button confirmButton;
	private final Button cancelButton;
	private final ProgressBar progressBar;
	private final TextView bagContent;
	private final Button bestScoreButton;
	private final TextView wordScore;
	private final Button topMovesButton;
	private final Button nextButton;
	private final Button previousButton;
	private final ImageView chatIcon;
	/**
	 * Source of unread chat message counts, looked up by online game id.
	 */
	private final ChatDao stats = (ChatDao) KoinJavaComponent.get(ChatDao.class);
	private final ViewGroup scoreArea;

	/**
	 * Every lookup uses the current activity's view tree, so this must be built after that
	 * activity's content view is set, because the calls that follow each findViewById need the
	 * view to exist.
	 */
	public GameScreen() {
		final Activity activity = activity();
		// One square size from the screen configuration is shared by all buttons and the progress
		// bar.
		final int buttonSize = ScreenLayout.config.getButtonSize();
		menuButton = createButton(R.id.menu, buttonSize);
		gameButton = createButton(R.id.game, buttonSize);
		nextPlayerButton = createButton(R.id.next_player, buttonSize);
		readyCounter = (TextView) activity.findViewById(R.id.ready_to_play_counter);
		confirmButton = createButton(R.id.confirm, buttonSize);
		cancelButton = createButton(R.id.cancel, buttonSize);
		progressBar = (ProgressBar) activity().findViewById(R.id.progressbar);
		AppUtils.setLayoutSize(progressBar, buttonSize, buttonSize);
		bagContent = (TextView) activity.findViewById(R.id.bag_content);
		wordScore = (TextView) activity.findViewById(R.id.word_score);
		bestScoreButton = createButton(R.id.bestScore, buttonSize);
		topMovesButton = createButton(R.id.topMoves, buttonSize);
		nextButton = createSideButton(R.id.next, buttonSize, RelativeLayout.ALIGN_PARENT_RIGHT);
		previousButton = createSideButton(R.id.previous, buttonSize, RelativeLayout.ALIGN_PARENT_LEFT);
		chatIcon = (ImageView) activity.findViewById(R.id.chat);
		// Replaces the chat icon's layout params with FrameLayout params, square at the configured
		// icon size and pinned to the top-right corner of its parent.
		chatIcon.setLayoutParams(
				new FrameLayout.LayoutParams(ScreenLayout.config.getIconSize(),
						ScreenLayout.config.getIconSize(), Gravity.RIGHT | Gravity.TOP));
		scoreArea = (ViewGroup) activity.findViewById(R.id.score_area);
		scoreArea.setOnClickListener(this);
		// Small screens drop the padding on the controls container and on the progress bar.
		if(ScreenLayout.config.isSmallScreen()) {
			activity.findViewById(R.id.controls).setPadding(0, 0, 0, 0);
			progressBar.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Side buttons are square and vertically centered, aligned to the left or right edge by
	 * sideAlign. They start INVISIBLE so they keep their space, get only a click listener, and are
	 * half transparent where the SDK check for alpha passes.
	 */
	private Button createSideButton(int buttonId, int buttonSize, int sideAlign) {
		final Button button = (Button) activity().findViewById(buttonId);
		if (AppUtils.isSdkAtLeast(Feature.ALPHA_BUTTON)) {
			button.setAlpha(0.5f);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSize,
				buttonSize);
		layoutParams.addRule(sideAlign);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		button.setLayoutParams(layoutParams);
		button.setVisibility(View.INVISIBLE);
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * The state argument chooses which controls appear. The game button's background is picked
	 * separately, from the processor's own status and the current game's type.
	 */
	public void showState(GameState state) {
		// All controls are reset first: they go GONE, except the side arrows, which go INVISIBLE
		// and keep their space. Each case below only turns controls on, so anything a case does
		// not name stays hidden.
		confirmButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		nextPlayerButton.setVisibility(View.GONE);
		menuButton.setVisibility(View.GONE);
		gameButton.setVisibility(View.GONE);
		Game game = GameProcessor.requireInstance().currentGame();
		GameState state2 = GameProcessor.requireInstance().getStatus();
		// Online classic games get a background per status ordinal: 7 and 11 have their own
		// images, and every other status uses the default online image.
		if (game instanceof OnlineClassicGame) {
			// Cases are GameState ordinals
			switch (state2.ordinal()) {
				case 7:
					gameButton.setBackgroundResource(R.drawable.classic_online_not_ready);
					break;
				case 11:
					gameButton.setBackgroundResource(R.drawable.classic_online_deleted);
					break;
				default:
					gameButton.setBackgroundResource(R.drawable.classic_online);
			}
		}
		else if (game instanceof DuplicateGame) {
			gameButton.setBackgroundResource(R.drawable.duplicate);
		}
		else {
			gameButton.setBackgroundResource(R.drawable.classic);
		}
		wordScore.setVisibility(View.GONE);
		bagContent.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		topMovesButton.setVisibility(View.GONE);
		bestScoreButton.setVisibility(View.GONE);
		previousButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);

		// Keep-screen-on is cleared unless the preference is ALWAYS_DISABLED, then added back only
		// in ordinals 3 and 5 unless it is NEVER_DISABLED. Example: with any other mode the flag
		// is set in ordinal 5, and a later call with ordinal 6 clears it.
		if (Preferences.getScreenlock() != ScreenLockMode.ALWAYS_DISABLED) {
			activity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// Cases are GameState ordinals
		switch (state.ordinal()) {
			case 0:
				nextPlayerButton.setVisibility(View.INVISIBLE);
				menuButton.setVisibility(View.VISIBLE);
				bagContent.setVisibility(View.INVISIBLE);
				break;
			case 1:
			case 2:
				nextPlayerButton.setVisibility(View.VISIBLE);
				menuButton.setVisibility(View.VISIBLE);
				bagContent.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (Preferences.getScreenlock() != ScreenLockMode.NEVER_DISABLED) {
					activity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				gameButton.setVisibility(View.VISIBLE);
				menuButton.setVisibility(View.VISIBLE);
				bagContent.setVisibility(View.VISIBLE);
				break;
			case 5:
				if (Preferences.getScreenlock() != ScreenLockMode.NEVER_DISABLED) {
					activity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				wordScore.setVisibility(View.VISIBLE);
				break;
			case 6:
				menuButton.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the game button's slot while the progress bar
				// is shown.
				gameButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				wordScore.setVisibility(View.VISIBLE);
				break;
			case 8:
				menuButton.setVisibility(View.VISIBLE);
				bagContent.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				gameButton.setVisibility(View.INVISIBLE);
				break;
			case 11:
				menuButton.setVisibility(View.VISIBLE);
				gameButton.setVisibility(View.VISIBLE);
				bagContent.setVisibility(View.VISIBLE);
				break;
			case 4:
				menuButton.setVisibility(View.VISIBLE);
				nextPlayerButton.setVisibility(View.VISIBLE);
				bagContent.setVisibility(View.VISIBLE);
				break;
			case 9:
				nextPlayerButton.setVisibility(View.VISIBLE);
				bagContent.setVisibility(View.VISIBLE);
				topMovesButton.setVisibility(View.VISIBLE);
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				break;
			case 10:
				nextPlayerButton.setVisibility(View.VISIBLE);
				bagContent.setVisibility(View.VISIBLE);
				bestScoreButton.setVisibility(View.VISIBLE);
				break;
			case 7:
				gameButton.setVisibility(View.VISIBLE);
				menuButton.setVisibility(View.VISIBLE);
				bagContent.setVisibility(View.VISIBLE);
				break;
			// Ordinals 0 to 11 are all handled above, so only an ordinal outside that range
			// reaches this throw.
			default:
				throw new IllegalArgumentException("No such state: " + state);
		}
		// These run last because they read visibilities set above: the chat icon needs the game
		// button VISIBLE, and the counter copies the menu button.
		updateChatVisibility();
		updateCounterVisibility();
	}

	/**
	 * Fetched from the provider on each call rather than stored, so whichever activity
	 * ActivityProvider holds at that moment is used.
	 */
	private Activity activity() {
		return ((ActivityProvider) KoinJavaComponent.get(ActivityProvider.class)).getActivity();
	}

	/**
	 * Regular buttons are square and get both click and long-click listeners, unlike side buttons.
	 */
	private Button createButton(int buttonId, int buttonSize) {
		Button button = (Button) activity().findViewById(buttonId);
		AppUtils.setLayoutSize(button, buttonSize, buttonSize);
		button.setOnClickListener(this);
		button.setOnLongClickListener(this);
		return button;
	}

	/**
	 * A count of "0" hides the counter entirely; otherwise it follows the menu button. Example:
	 * setCounter(3) with the menu VISIBLE makes it VISIBLE, while in ordinal 5, where the menu is
	 * GONE, it is GONE too.
	 */
	private void updateCounterVisibility() {
		if ("0".equals(readyCounter.getText())) {
			readyCounter.setVisibility(View.GONE);
		}
		else {
			readyCounter.setVisibility(menuButton.getVisibility());
		}
	}

	/**
	 * Bag count and word score use the normal text size; the top-moves button and the counter use
	 * the small size.
	 */
	@Override
	public void onTypefaceChanged(Typeface typeface) {
		AppUtils.setTypefaceAndSize(bagContent, typeface, ScreenLayout.config.getTextSize());
		AppUtils.setTypefaceAndSize(wordScore, typeface, ScreenLayout.config.getTextSize());
		AppUtils.setTypefaceAndSize(topMovesButton, typeface, ScreenLayout.config.getSmallTextSize());
		AppUtils.setTypefaceAndSize(readyCounter, typeface, ScreenLayout.config.getSmallTextSize());
	}

	/**
	 * Reuses the top-moves button as a message area, bold when urgent; it stays visible until a
	 * later showState hides it.
	 */
	void showMessage(String message, boolean urgent) {
		topMovesButton.setText(message);
		topMovesButton.setTypeface(urgent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		topMovesButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Visibility is refreshed at once, so a count dropping to zero hides the counter without
	 * waiting for a state change.
	 */
	@SuppressLint("SetTextI18n")
	void setCounter(int count) {
		readyCounter.setText(Integer.toString(count));
		updateCounterVisibility();
	}

	/**
	 * Only the text changes; showState decides whether the bag count is shown.
	 */
	@SuppressLint("SetTextI18n")
	void setBagContent(int remains) {
		bagContent.setText(Integer.toString(remains));
	}

	/**
	 * Hidden by default. Shown only for an online classic game while the game button is VISIBLE,
	 * and only when the chat store reports at least one unread message for that game id.
	 */
	void updateChatVisibility() {
		chatIcon.setVisibility(View.GONE);
		Game game = GameProcessor.requireInstance().currentGame();
		if (!(game instanceof OnlineClassicGame)) {
			return;
		}
		if (gameButton.getVisibility() != View.VISIBLE) {
			return;
		}
		int chatMessageCount = stats.countUnread(((OnlineClassicGame) game).getGameId());
		if (chatMessageCount > 0) {
			chatIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The color comes from the valid_move or not_valid_move resource, chosen by validAndCorrect.
	 */
	@SuppressLint("SetTextI18n")
	void setWordScore(int score, boolean validAndCorrect) {
		wordScore.setText(Integer.toString(score));
		int color = activity().getResources().getColor(
				validAndCorrect ? R.color.valid_move : R.color.not_valid_move);
		wordScore.setTextColor(color);
	}

	@Override
	public void onClick(View view) {
		final Activity activity = activity();
		if (view == menuButton) {
			controller.showMainMenu();
		}
		else if (view == scoreArea) {
			controller.showCurrentGame();
		}
		else if (view == topMovesButton) {
			GameProcessor.requireInstance().notifyEvent(GameEvent2.topMove());
		}
		else if (view == previousButton) {
			GameProcessor.requireInstance().notifyEvent(GameEvent2.previousMove());
		}
		else if (view == nextButton) {
			GameProcessor.requireInstance().notifyEvent(GameEvent2.nextMove());
		}
		else if (view == bestScoreButton) {
			Toaster.showFormatted(activity(), R.string.best_move_congratulation_message);
		}
		else if (view == nextPlayerButton) {
			GameProcessor.requireInstance().notifyEvent(GameEvent2.nextPlayer());
		}
		else if (view == confirmButton) {
			((GameView) activity).endDrags();
			// Before this event is sent, ongoing drags are ended on the activity, which must
			// implement GameView for the cast to succeed.
			GameProcessor.requireInstance().notifyEvent(GameEvent2.confirmMove());
		}
		else if (view == cancelButton) {
			GameProcessor.requireInstance().notifyEvent(GameEvent2.cancelMove(true));
		}
		else if (view == gameButton) {
			ScreenLayout.logLayout(activity);

			Game game = GameProcessor.requireInstance().currentGame();
			// Unread chat takes priority: while the icon is shown, a click opens that game's chat
			// and does not shuffle the rack.
			if (chatIcon.getVisibility() == View.VISIBLE && game instanceof OnlineClassicGame) {
				controller.openChat(((OnlineClassicGame) game).getGameId());
				return;
			}
			// Cases are GameState ordinals
			switch (GameProcessor.requireInstance().getStatus().ordinal()) {
				case 3:
					GameProcessor.requireInstance().notifyEvent(GameEvent2.shuffleRack());
					break;
				case 7:
					GameProcessor.requireInstance().notifyEvent(GameEvent2.shuffleRack());
					break;
				case 11:
					Toaster.showFormatted(activity, R.string.deleted_online_game);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if (view == menuButton) {
			controller.showReadyOnlineGames();
			return true;
		}
		else if (view == gameButton) {
			// Passing happens only in the NO_MOVE status; in other statuses the long press is
			// still consumed but does nothing.
			if (GameProcessor.requireInstance().getStatus() == GameState.NO_MOVE) {
				GameProcessor.requireInstance().notifyEvent(GameEvent2.pass());
			}
			return true;
		}
		else if (view == topMovesButton) {
			GameProcessor.requireInstance().notifyEvent(GameEvent2.hideBestMoves());
			return true;
		}
		return false;
	}
}
