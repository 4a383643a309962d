/*
 * Drives a duplicate game. handleEvent maps each event to a step guarded by checkStatus; a
 * GameStateException from any guard is swallowed, so the event still reaches the superclass
 * handler. A human commit is validated, stops the timer and is scored. When isComputerTurn holds
 * afterwards, the top solver's move is computed on the calling thread and the UI is updated
 * through tasks posted to the handler. startNextTurn either starts or advances the game, then
 * reports the final standing or restarts the timer for the next round.
 */
package fr.garneza.mwg.gamecontrol;

import static fr.garneza.mwg.domain.GameState.*;

import android.content.Context;

import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.Placement;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.lite.R;

import java.util.Set;

/**
 * The duplicate game controller.
 */
class DuplicateGameController extends GameController {
  private final GameTimer timer;

  public DuplicateGameController(
      Context context,
      UiHandler handler,
      DuplicateGame game,
      GameState status,
      String message) {
    super(context, handler, game, status, message);
    timer = new GameTimer(handler, game);
  }

  // Controller features
  private DuplicateGame getGame2() {
    return (DuplicateGame) getGame();
  }

  /**
   * True only in MOVE_COMMITTED when the current player is the same object as the game's last
   * player; it is checked after each commit, pass, timeout and load to trigger the top solver.
   */
  private boolean isComputerTurn() {
    return getStatus() == GameState.MOVE_COMMITTED
        && getGame2().getCurrentPlayer() == getGame2().getLastPlayer();
  }

  private void playComputerMove() {
    checkStatus(MOVE_COMMITTED);
    DuplicateGame game = getGame2();
    GridSolver solver = game.getTopPlayer();
    // Set before the blocking solve, so guards checked meanwhile see COMPUTER_IS_PLAYING rather
    // than MOVE_COMMITTED.
    setStatus(COMPUTER_IS_PLAYING);
    handler.post(new ComputerPlayingAction(this, handler, game));
    Placement move = solver.solve(game.getTopBoard(), game.getDictionaryFile().getEngine(),
        game.getLetterSet());
    String message;
    // A null result means the solver found no placement; the game advances and the message reports
    // a rack change under the solver's name.
    if (move == null) {
      game.advance();
      message = context.getString(R.string.rack_changed, solver.getName());
    } else {
      game.playTopBoard();
      message = context.getString(R.string.best_move,
          game.getLetterSet().expandDigits(move.getLetters()),
          move.score,
          solver.getScore());
    }
    setMessage(message);
    // Back to MOVE_COMMITTED once the solver's move is applied, which is the state the NEXT_PLAYER
    // guard accepts.
    setStatus(MOVE_COMMITTED);
    handler.post(new DuplicateGameState(this, handler, game, game));
  }

  private void commitPlayerMove() {
    checkStatus(MOVE_UNCOMMITTED);
    DuplicateGame game = getGame2();
    Board board = game.getBoard();
    Set words = board.findWords();
    StringBuilder error = new StringBuilder();
    // On invalid words, pending tiles are removed and the status returns to NO_MOVE so the player
    // can try again; the timer keeps running because it stops only after a valid move.
    if (!canPlayAll(words, true, error)) {
      board.clearUncommitted();
      setStatus(NO_MOVE);
      handler.post(new DuplicateInvalidWordAction(this, handler, game, game, error, board));
      return;
    }
    timer.stop();
    game.score(words);
    setStatus(MOVE_COMMITTED);
    handler.post(new EndTurnAction(this, handler, game));
    if (isComputerTurn()) {
      playComputerMove();
    }
  }

  private void onGameLoaded() {
    DuplicateGame game = getGame2();
    GameState status = getStatus();
    AppLog.info("Duplicate game %s loaded in status %s", game.getPlayers(), status);
    // A game saved while the computer's move was pending plays it now, before the timer and the UI
    // are restored.
    if (isComputerTurn()) {
      playComputerMove();
    }
    if (status == NO_MOVE || status == MOVE_UNCOMMITTED) {
      timer.start();
    }
    // Restored pending tiles are scored again; passing false and null asks only for validity, not
    // for an error text.
    if (status == MOVE_UNCOMMITTED) {
      Board board = game.getBoard();
      Set words = board.findWords();
      boolean canPlay = canPlayAll(words, false, null);
      final int score = board.score(words);
      handler.post(new SetWordScoreAction(this, handler, game, score, canPlay));
    }
    // 0 while the human turn is open (NO_MOVE or MOVE_UNCOMMITTED), otherwise 4;
    // DuplicateGameLoadedAction interprets the flag.
    int flag = status == NO_MOVE || status == MOVE_UNCOMMITTED ? 0 : 4;
    handler.post(new DuplicateGameLoadedAction(this, handler, game, game, flag));
  }

  private void startNextTurn() {
    checkStatus(
        GAME_START,
        MOVE_COMMITTED,
        GAME_FINISHED);
    DuplicateGame game = getGame2();
    // A game not yet started is started. Otherwise pending tiles are dropped before moving to the
    // next turn.
    if (!game.isStarted()) {
      game.start();
    } else {
      game.getBoard().clearUncommitted();
      game.nextTurn();
    }
    if (game.isFinished()) {
      game = getGame2();
      Player player = game.getCurrentPlayer();
      game.getBoard().collectCommitted();
      // The leader count picks the ordinal: 1 to 3 map to first, second and third, and any other
      // value falls back to player_forth.
      int position = game.countLeaders();
      int place = R.string.player_forth;
      switch (position) {
        case 1:
          place = R.string.player_first;
          break;
        case 2:
          place = R.string.player_second;
          break;
        case 3:
          place = R.string.player_third;
          break;
      }
      String message = context.getString(
          R.string.duplicate_player_position,
          player.getName(),
          context.getString(place),
          player.getScore(),
          game.getTopPlayer().getScore());
      showMessage(message);
      // finishGame runs only on the first pass; a NEXT_PLAYER event in GAME_FINISHED only shows
      // the standing again.
      if (getStatus() != GAME_FINISHED) {
        finishGame();
      }
    } else {
      // back to ongoing game!
      timer.start();
      setStatus(GameState.NO_MOVE);
      handler.post(
          new DuplicateFinishAction(
              this,
              handler,
              game,
              game));
    }
  }

  @Override
  public void handleEvent(GameEvent2 event) {
    try {
      switch (event.kind) {
        case GAME_LOADED:
          onGameLoaded();
          break;
        case TIMED_OUT:
          // No status guard here: a timeout forces MOVE_COMMITTED and drops any unplaced tiles,
          // then lets the solver play if it is its turn.
          DuplicateGame game = getGame2();
          setStatus(MOVE_COMMITTED);
          game.getBoard().clearUncommitted();
          handler.post(new TimeElapsedAction(this, handler, game, game));
          if (isComputerTurn()) {
            playComputerMove();
          }
          break;
        case CONFIRM_MOVE:
          commitPlayerMove();
          break;
        case NEXT_PLAYER:
          startNextTurn();
          break;
        case SHUFFLE_RACK:
          game = getGame2();
          checkStatus(NO_MOVE);
          game.getCurrentPlayer().getRack().shuffle();
          handler.post(new ResetDuplicateAction(this, handler, game));
          break;
        case PASS:
          // Only opens the rack-change view; the pass itself arrives later as PASSED.
          checkStatus(NO_MOVE);
          showRackChange(true);
          break;
        case PASSED:
          checkStatus(NO_MOVE);
          timer.stop();
          game = getGame2();
          setStatus(MOVE_COMMITTED);
          handler.post(new DuplicatePassedAction(this, handler, game));
          if (isComputerTurn()) {
            playComputerMove();
          }
      }
    } catch (GameStateException ignored) {
      // state violations are ignored
    }
    // Runs for every event, including ones whose guard failed above.
    super.handleEvent(event);
  }
}
