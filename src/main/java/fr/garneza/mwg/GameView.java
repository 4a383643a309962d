package fr.garneza.mwg;

import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.Language;
import fr.garneza.mwg.domain.OnlineClassicGame;

/**
 * Implemented by the game activity; GameScreen casts its activity to this type.
 */
public interface GameView {

	void clearBoardPreview();

	void onBagCountChanged(int count);

	void onStateChanged(GameState state);

	void showMoveInfo(Language language, String wordDefinition);

	void onScoreChanged(int totalScore);

	void onOnlineGameLoaded(OnlineClassicGame onlineGame);

	void onTurnChanged(boolean playerChanged, boolean immediate);

	void onGameOver();

	void onMessage(Board board);

	void onClearBoard();

	void showStatus(String text, boolean playSound);

	void onHideControls();

	void onShowControls();

	void onUndo();

	void onTimerTick(int remainingSecond);

	void resetProgressBar();

	void onPlayerChanged(int gameItem0);

	void refreshOnlineScores();

	void hideProgressBar();

	void onLoadState();

	void onShowHelp();

	void onHighlightChanged(int highlightMode, boolean highlighted);
}
