/*
 * Runs a local classic game as a state machine. handleEvent sends each event kind to a private
 * step, which checks the current GameState, updates the ClassicGame model, sets a new status and
 * posts a UI task to the handler. A human turn starts the timer and resets helper. A committed
 * move, exchange or timeout gives helper a minimum score and picks the next status from helper's
 * progress. Computer players (GridSolver) play inline in showPlayerTurn, and the next turn is
 * dispatched automatically when the next player is a computer and helper is not searching.
 */
package fr.garneza.mwg.gamecontrol;

import static fr.garneza.mwg.domain.GameState.BEST_MOVES_SHOWN;
import static fr.garneza.mwg.domain.GameState.COMPUTER_IS_PLAYING;
import static fr.garneza.mwg.domain.GameState.GAME_FINISHED;
import static fr.garneza.mwg.domain.GameState.GAME_START;
import static fr.garneza.mwg.domain.GameState.MOVE_COMMITTED;
import static fr.garneza.mwg.domain.GameState.MOVE_UNCOMMITTED;
import static fr.garneza.mwg.domain.GameState.NO_BEST_MOVE;
import static fr.garneza.mwg.domain.GameState.NO_MOVE;

import android.content.Context;

import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.ClassicGame;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.Line;
import fr.garneza.mwg.domain.Placement;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.TileBag;
import fr.garneza.mwg.domain.Word;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.SoundPlayer;

import java.util.Set;

/**
 * Controller for local classic games. timer limits the turn time, and helper holds the best-move
 * list that decides between BEST_MOVES_SHOWN and NO_BEST_MOVE.
 */
class ClassicGameController extends GameController {
  /**
   * Started when a human turn begins or a loaded game resumes an open turn; stopped when that
   * player commits a valid move or exchanges tiles.
   */
  private final GameTimer timer;
  /**
   * Its minimum score is set to the committed move's score, or to 0 after an exchange or timeout.
   */
  final
  BestMoveList helper;

  ClassicGameController(Context context, UiHandler handler,
                       ClassicGame game, GameState status, String message) {
    super(context, handler, game, status, message);
    timer = new GameTimer(handler, game);
    helper = new BestMoveList(context, game);
  }

  /**
   * Restores controller state after a load, then posts the board with display mode 0 for finished
   * or open turns and 4 otherwise.
   */
  private void loadGame() {
    GameState playerState = NO_MOVE;
    GameState wordsMarked = MOVE_UNCOMMITTED;

    ClassicGame game = getClassicGame();
    GameState status = getStatus();
    AppLog.info("Classic game %s loaded in status %s",
        game.getPlayers(), status);

    // A loaded game never resumes in BEST_MOVES_SHOWN; it falls back to MOVE_COMMITTED and saves
    // that status.
    if (status == BEST_MOVES_SHOWN) {
      status = MOVE_COMMITTED;
      setStatus(status);
    }
    // An open human turn (no tiles, or uncommitted tiles) restarts the best-move search and the
    // turn timer.
    if (status == playerState || status == wordsMarked) {
      helper.reset();
      timer.start();
    }
    // Pending tiles are re-scored and re-validated the same way proposeMove does, so the score
    // display matches the board.
    if (status == wordsMarked) {
      Board board = game.getBoard();
      Set<Line> words = board.findWords();
      boolean valid = canPlayAll(words, false, null);
      int score = board.score(words);
      handler.post(new SetWordScoreTask(this, handler, game, score, valid));
    }

    // Example: MOVE_COMMITTED gives 4, NO_MOVE gives 0; these are the same values showPlayerTurn
    // uses for computer and human turns.
    int mode = status == GAME_FINISHED || status == playerState ||
        status == wordsMarked ? 0 : 4;
    handler.post(new LoadGameTask(this, handler, game, game, mode));
  }

  /**
   * Advances to the next player, or starts the game on the first call, then either ends the game,
   * plays a computer turn, or opens a human turn.
   */
  private void showPlayerTurn() {
    checkStatus(GAME_START, MOVE_COMMITTED, BEST_MOVES_SHOWN,
        NO_BEST_MOVE, GAME_FINISHED);
    helper.stop();
    ClassicGame game = getClassicGame();
    if (game.isStarted()) {
      game.nextTurn();
    } else {
      game.start();
    }
    int mode;
    Player player;
    if (game.isFinished()) {
      player = getClassicGame().getCurrentPlayer();
      Board board = getClassicGame().getBoard();
      board.collectCommitted();
      int bonus = player.getBonus();
      // Ranks 1 to 3 get their own string; any other value keeps player_forth.
      int position = getClassicGame().countLeaders();
      int positionName = R.string.player_forth;
      switch (position) {
        case 1:
          positionName = R.string.player_first;
          break;
        case 2:
          positionName = R.string.player_second;
          break;
        case 3:
          positionName = R.string.player_third;
          break;
      }
      // The shown total already includes the bonus, which is also given separately.
      showMessage(context.getString(R.string.classic_player_position,
          player.getName(), context.getString(positionName),
          player.getScore() + bonus, bonus));
      // Keeps finishGame from running twice when the game was already finished.
      if (getStatus() != GAME_FINISHED) {
        finishGame();
      }
      return;
    } else if (game.getCurrentPlayer() instanceof GridSolver) {
      mode = 4;
      setStatus(COMPUTER_IS_PLAYING);
    } else {
      mode = 0;
      setStatus(NO_MOVE);
      timer.start();
      helper.reset();
    }
    handler.post(new ShowGameStateTask(this, handler, game, game, mode));

    // The computer's move is computed on the calling thread, after the turn display has been
    // posted.
    if (game.getCurrentPlayer() instanceof GridSolver) {
      GridSolver solver = (GridSolver) game.getCurrentPlayer();
      Placement word = solver.solve(game.getBoard(),
          game.getDictionaryFile().getEngine(), game.getLetterSet());
      String msg;
      // A null placement means the solver found no move: the whole rack goes back to the bag and
      // is refilled.
      if (word == null) {
        msg = context.getString(R.string.rack_changed, solver.getName());
        game.getBag().returnAndRefill(game.getCurrentPlayer().getRack());
      } else {
        Board board = game.getBoard();
        int score = game.score(board.findWords());
        SoundPlayer.getInstance(context).play(R.raw.click_22khz);
        msg = context.getString(R.string.player_move, solver.getName(),
            game.getLetterSet().expandDigits(word.getLetters()), score);
      }
      setMessage(msg);
      setStatus(MOVE_COMMITTED);
      handler.post(new ShowGameTask(this, handler, game, game));
      // Chains computer turns: two computers in a row play without waiting for a user event.
      if (game.getNextPlayer() instanceof GridSolver) {
        dispatch(GameEvent2.nextPlayer());
      }
    }
  }

  /**
   * Exchanges the tiles named by tileCodes for new ones from the bag and ends the human turn
   * without points.
   */
  private void exchangeTiles(String tileCodes) {
    checkStatus(NO_MOVE);
    helper.setMinimumScore(0);
    timer.stop();
    ClassicGame game = getClassicGame();
    Player player = game.getCurrentPlayer();
    TileBag bag = game.getBag();
    // Status choice shared with timeUp and playMove: if helper has finished, "0" best moves gives
    // NO_BEST_MOVE and any other count gives BEST_MOVES_SHOWN; otherwise MOVE_COMMITTED, which
    // requestBestMove later turns into one of the two.
    setStatus(
        helper.isComputationFinished() ?
            ("0".equals(helper.getNumberOfBestMoves()) ? NO_BEST_MOVE : BEST_MOVES_SHOWN)
            : MOVE_COMMITTED
    );
    setMessage(context.getString(R.string.rack_changed, player.getName()));
    bag.returnTiles(player.getRack(),
        game.getLetterSet().toTileList(tileCodes));
    handler.post(new ShowPlayerTask(this, handler, game, bag));
    // The turn is not advanced here while helper is still searching.
    if (game.getNextPlayer() instanceof GridSolver && !helper.isSearching()) {
      dispatch(GameEvent2.nextPlayer());
    }
  }

  /**
   * Shows hint number n on helper's board rather than on the live game board.
   */
  private void sendHint(Placement hint, int n) {
    ClassicGame game = getClassicGame();
    Board board = helper.getGame();
    handler.post(new ShowTopMoveTask(this, handler, game, board, n, hint, game));
  }

  /**
   * Clearing uncommitted tiles means nothing placed before the timeout is scored; the status
   * choice follows exchangeTiles.
   */
  private void timeUp() {
    ClassicGame game = getClassicGame();
    setMessage(context.getString(R.string.time_elapsed,
        game.getCurrentPlayer().getName()));
    game.getBoard().clearUncommitted();
    helper.setMinimumScore(0);
    GameState state = helper.isComputationFinished() ?
        ("0".equals(helper.getNumberOfBestMoves()) ? NO_BEST_MOVE : BEST_MOVES_SHOWN)
        : MOVE_COMMITTED;
    setStatus(state);
    handler.post(new TimeElapsedTask(this, handler, game, state, game));
    if (game.getNextPlayer() instanceof GridSolver && !helper.isSearching()) {
      dispatch(GameEvent2.nextPlayer());
    }
  }

  /**
   * Acts only in MOVE_COMMITTED. NO_MOVE and MOVE_UNCOMMITTED pass the check but change nothing,
   * and any other status throws, which handleEvent catches.
   */
  private void requestBestMove() {
    GameState committed = MOVE_COMMITTED;
    checkStatus(NO_MOVE, committed, MOVE_UNCOMMITTED);
    if (getStatus() != committed) return;
    String numberOfBestMoves = helper.getNumberOfBestMoves();
    setStatus("0".equals(numberOfBestMoves) ? NO_BEST_MOVE : BEST_MOVES_SHOWN);
    handler.post(new BestMovesShownCallback(
        this, handler, getClassicGame(), numberOfBestMoves));
  }

  /**
   * Commits the pending tiles. If any word is invalid, the tiles are cleared, the turn reopens in
   * NO_MOVE and the first invalid word is reported.
   */
  private void playMove() {
    checkStatus(MOVE_UNCOMMITTED);
    ClassicGame game = getClassicGame();
    Board board = game.getBoard();
    Set<Line> words = board.findWords();
    GameState noMove = NO_MOVE;
    GameState requestBestMoveSent = MOVE_COMMITTED;
    StringBuilder message = new StringBuilder();
    if (!canPlayAll(words, true, message)) {
      board.clearUncommitted();
      setStatus(noMove);
      handler.post(new InvalidWordTask(this, handler, game, game, message, board));
      return;
    }
    // The move message names the anchor word, expanded through the letter set.
    Line anchorWord = board.getAnchorWord();
    timer.stop();
    int moveScore = game.score(words);
    helper.setMinimumScore(moveScore);
    setMessage(context.getString(R.string.player_move, game.getCurrentPlayer().getName(),
        game.getLetterSet().expandDigits(anchorWord.getText(board)),
        moveScore));
    GameState newStatus = helper.isComputationFinished() ?
        ("0".equals(helper.getNumberOfBestMoves()) ? NO_BEST_MOVE : BEST_MOVES_SHOWN)
        : requestBestMoveSent;
    setStatus(newStatus);
    handler.post(new ShowBestMovesTask(this, handler, game, game, newStatus));
    // A single-player game also advances automatically, since the next player is the same human.
    if ((game.getNextPlayer() instanceof GridSolver || game.getPlayers().size() == 1)
        && !helper.isSearching()) {
      dispatch(GameEvent2.nextPlayer());
    }
  }

  /**
   * Cases that return skip the base handler. GAME_LOADED, unlisted kinds and any event whose
   * status check throws fall through to GameController.handleEvent, so a load is also persisted by
   * reportStatus.
   */
  @Override
  public void handleEvent(GameEvent2 event) {
    try {
      switch (event.kind) {
        case GAME_LOADED:
          loadGame();
          break;
        case CONFIRM_MOVE:
          playMove();
          return;
        case BEST_MOVES_AVAILABLE:
          requestBestMove();
          return;
        case PASSED:
          exchangeTiles((String) event.args[0]);
          return;
        case SHUFFLE_RACK:
          ClassicGame game = getClassicGame();
          checkStatus(NO_MOVE);
          // Only shuffles the rack and shows it; the status is unchanged.
          game.getCurrentPlayer().getRack().shuffle();
          handler.post(new ShowMenuTask(this, handler, game));
          return;
        case PASS:
          checkStatus(NO_MOVE);
          showRackChange(false);
          return;
        case HIDE_BEST_MOVES:
          checkStatus(BEST_MOVES_SHOWN);
          game = getClassicGame();
          setStatus(MOVE_COMMITTED);
          handler.post(new HideBestMovesTask(this, handler, game, game));
          return;
        case TIMED_OUT:
          timeUp();
          return;
        case NEXT_PLAYER:
          showPlayerTurn();
          return;
        case TOP_MOVE:
          checkStatus(BEST_MOVES_SHOWN);
          // TOP_MOVE and NEXT_MOVE are ignored until helper has finished; PREVIOUS_MOVE has no
          // such check.
          if (helper.isComputationFinished()) {
            sendHint(helper.selectBest(), helper.getIndex());
          }
          return;
        case NEXT_MOVE:
          checkStatus(BEST_MOVES_SHOWN);
          if (helper.isComputationFinished()) {
            helper.nextMove();
            sendHint(helper.getCurrentMove(), helper.getIndex());
          }
          return;
        case PREVIOUS_MOVE:
          checkStatus(BEST_MOVES_SHOWN);
          helper.previousMove();
          sendHint(helper.getCurrentMove(), helper.getIndex());
          return;
        default:
          break;
      }
    } catch (GameStateException ignored) {
    }
    super.handleEvent(event);
  }

  /**
   * The constructor only accepts a ClassicGame, so this cast holds.
   */
  private ClassicGame getClassicGame() {
    return (ClassicGame) getGame();
  }
}
