/*
 * Callbacks that the game screen's host implements so game logic can drive it: state and bag
 * changes, board and rack display, move info, timer and progress bar, players and scores, chat,
 * the ready-games count and drags. GameScreen casts its activity to this type to end drags before
 * confirming a move.
 */
package fr.garneza.mwg;

import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.Language;
import fr.garneza.mwg.domain.OnlineClassicGame;

public interface GameView {

	void zoomOutBoard();

	void onBagCountChanged(int count);

	void onStateChanged(GameState state);

	void showMoveInfo(Language language, String wordDefinition);

	void setTimerProgress(int percentElapsed);

	void showPlayAgain(OnlineClassicGame onlineGame);

	void showPlayers(boolean withScores, boolean animateScores);

	void endDrags();

	void showBoard(Board board);

	void showRackTiles();

	void showStatus(String text, boolean playSound);

	void disableBoard();

	void notifyReminder();

	void updateChatVisibility();

	void setReadyGamesCount(int count);

	void resetProgressBar();

	void setRackVisibility(int visibility);

	void refreshOnlineScores();

	void hideProgressBar();

	void enableBoard();

	void allowBoardZoom();

	void setWordScore(int score, boolean valid);
}
