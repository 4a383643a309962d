/*
 * Holds the state shared by every game controller: the game, its GameState status and the last
 * message. setStatus writes each change to preferences, the word repository and the crash
 * reporter. checkStatus guards each step by throwing GameStateException, which handleEvent catches
 * so an event arriving in the wrong state does nothing. create picks the subclass from the game's
 * runtime type. Visible effects are posted as tasks to the handler.
 */
package fr.garneza.mwg.gamecontrol;

import android.content.Context;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.analytics.AnalyticsHelper;
import fr.garneza.mwg.dictionary3.Completer;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.ClassicGame;
import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.HintGame;
import fr.garneza.mwg.domain.Line;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.TileBag;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.log.CrashReporter;
import fr.garneza.mwg.menu.Preferences;

import org.koin.java.KoinJavaComponent;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

public abstract class GameController {
  protected final Context context;
  protected final UiHandler handler;
  final WordFacade gameRepository;
  final Game game;
  /**
   * Changed through setStatus so that each change is persisted by reportStatus.
   */
  GameState status;
  private String message;

  GameController(Context context, UiHandler handler, Game game,
                 GameState status, String message) {
    this.context = context;
    // A null handler fails here, at construction, rather than at the first post.
    this.handler = Objects.requireNonNull(handler);
    gameRepository = (WordFacade) KoinJavaComponent.get(WordFacade.class);
    this.game = game;
    this.status = status;
    this.message = message;
  }


  /**
   * Clear the uncommitted tiles, go back to the no-move state and issue notifications.
   */
  private void cancelMove(boolean showRackTiles) {
    // Any other status throws GameStateException. handleEvent swallows it, so an out-of-order
    // cancel does nothing.
    checkStatus(GameState.NO_MOVE, GameState.MOVE_UNCOMMITTED);
    game.getBoard().clearUncommitted();
    setStatus(GameState.NO_MOVE);
    handler.post(new MoveCancelledTask(this, handler, game, showRackTiles));
  }

  /**
   * Persists the current status and message together with the game JSON; HintGame instances are
   * never persisted.
   */
  private void reportStatus() {
    if (game instanceof HintGame) return;
    String gameJson = game.toJson();
    GameState status = this.status;
    String message = this.message;
    String state = getStateJson(status, gameJson, message, context);
    Preferences.setState(state);
    // An abandoned online game still updates preferences and crash extras but gets no saveEntry
    // snapshot.
    if (status != GameState.ONLINE_ABANDONED_GAME) {
      gameRepository.saveEntry(game.toSnapshot(state));
    }
    // The nested game JSON is stored as an escaped string, so backslashes are stripped to keep the
    // crash extra readable.
    CrashReporter.getInstance().putExtra("status", state.replace("\\", ""));
  }

  @SuppressWarnings("WeakerAccess")
  static String getStateJson(GameState status, String gameJson, String message, Context context) {
    JsonObjectWrapper wrapper = new JsonObjectWrapper();
    wrapper.putString("version", AppUtils.getVersionName(context));
    wrapper.putString("game", gameJson);
    wrapper.putString("state", status.name());
    wrapper.putString("message", message);
    return wrapper.toString();
  }

  /**
   * Collect the words on the board and check their validity.
   */
  private void proposeMove() {
    checkStatus(GameState.NO_MOVE, GameState.MOVE_UNCOMMITTED);
    Board board = game.getBoard();
    Line anchor = board.getAnchorWord();
    // An anchor word with blank tiles still unfilled asks for their letters first and leaves the
    // status unchanged.
    if (anchor != null && anchor.countMissingLetters(board) > 0) {
      handler.post(new WildcardTask(this, handler, game, anchor, board));
      return;
    }
    Set<Line> words = board.findWords();
    boolean valid = canPlayAll(words, false, null);
    int score = board.score(words);
    // The status becomes MOVE_UNCOMMITTED even when a word is invalid; validity only affects the
    // shown count.
    setStatus(GameState.MOVE_UNCOMMITTED);
    handler.post(new ShowCountTask(this, handler, game, score, valid));
  }

  void showRackChange(boolean forbidden) {
    Player player = game.getCurrentPlayer();
    TileBag bag = game.getBag();
    // Caps the exchange at what the bag can supply: with 7 rack tiles and 3 in the bag, n is 3.
    int n = Math.min(player.getRack().size(), bag.size());
    handler.post(new RackChangeTask(this, handler, game, n, forbidden, player));
  }

  void finishGame() {
    setStatus(GameState.GAME_FINISHED);
    handler.post(new GameFinishedTask(this, handler, game));
    AnalyticsHelper.logGameFinished(game);
  }

  /**
   * The message is not written to preferences here; the next setStatus does that through
   * reportStatus.
   */
  void showMessage(String message) {
    this.message = message;
    handler.post(new ShowMessageTask(this, handler, game, message));
  }

  public void handleEvent(GameEvent2 event) {
    try {
      switch (event.kind) {
        case GAME_LOADED:
          reportStatus();
          break;
        case CANCEL_MOVE:
          // args[0] must be a Boolean; a null value throws on unboxing.
          boolean showRackTiles = (Boolean) event.args[0];
          cancelMove(showRackTiles);
          break;
        case PROPOSE_MOVE:
          proposeMove();
          break;
        case UPDATE_CHAT_NOTIFIER:
        case UPDATE_PRESENCE:
          handler.post(new ChatIconTask(this, handler, game));
          break;
        case UPDATE_ONLINE_COUNTER:
          handler.post(new ShowMoveCountTask(this, handler, game));
          break;
        case UPDATE_REMINDER_NOTIFICATION:
          handler.post(new ReminderTask(this, handler, game));
          break;
        default:
          break;
      }
    } catch (GameStateException ignored) {
    }
  }

  static GameController create(Context context, UiHandler handler,
                               Game game, GameState status, String message) {

    // OnlineClassicGame is tested before ClassicGame, so it gets its own controller even if it is
    // also a ClassicGame.
    if (game instanceof OnlineClassicGame) {
      return new OnlineGameController(context, handler,
          (OnlineClassicGame) game, status, message);
    }

    if (game instanceof ClassicGame) {
      return new ClassicGameController(context, handler,
          (ClassicGame) game, status, message);
    }

    if (game instanceof DuplicateGame) {
      return new DuplicateGameController(context, handler,
          (DuplicateGame) game, status, message);
    }

    if (game instanceof HintGame) {
      return new DemoGameProcessor(context, handler, game);
    }

    throw new IllegalArgumentException("Unknown game type: "
        + game.getClass().getSimpleName());
  }

  /**
   * Throws when status matches none of the given values; with no arguments it always throws.
   */
  void checkStatus(GameState... statuses) {
    for (GameState expected : statuses) {
      if (status == expected) {
        return;
      }
    }
    AppLog.error("%s: bad status (expecting one of %s)",
        status, Arrays.toString(statuses));
    throw new GameStateException();
  }

  /**
   * reportStatus runs on every call, even when the status is unchanged. saveIfNeeded runs on a
   * change, and also on repeated MOVE_COMMITTED or REMOTE_IS_PLAYING.
   */
  void setStatus(GameState status) {
    boolean statusChanged = status != this.status;
    AppLog.info("Changing status from %s to %s", this.status, status);
    this.status = status;
    reportStatus();
    if (status == GameState.MOVE_COMMITTED ||
        status == GameState.REMOTE_IS_PLAYING || statusChanged) {
      saveIfNeeded();
    }
  }

  void deleteGame() {
    // snapshot with no state attached
    gameRepository.removeEntry(game.toSnapshot(null));
  }

  protected WordFacade getGameRepository() {
    return gameRepository;
  }

  public Game getGame() {
    return game;
  }

  public String getMessage() {
    return message;
  }

  public GameState getStatus() {
    return status;
  }

  /**
   * Check that every word of the set is in the dictionary. On the first invalid one,
   * optionally run the completer on it and append it to the given builder.
   */
  boolean canPlayAll(Set<Line> words, boolean completeIfNeeded, StringBuilder status) {
    // An empty set counts as unplayable, so a move with no words is never valid.
    if (words.isEmpty()) return false;
    for (Line word : words) {
      String text = word.getText(game.getBoard());
      // With the debug flag set, every word is accepted.
      if (!game.getDictionaryFile().checkBytes(game.getLetterSet().toBytes(text))
          && !Preferences.isDebugFlag()) {
        if (completeIfNeeded) {
          // The completer runs only for dictionaries that have letter scores.
          Dictionary dict = Dictionary.fromCode(game.getDictionaryFile().getDictionaryName());
          if (dict.hasLetterScores()) {
            new Completer(context, dict).complete(text);
          }
        }
        if (status != null) {
          status.append(text);
        }
        return false;
      }
    }
    return true;
  }

  /**
   * Goes through the GameProcessor singleton instead of calling handleEvent directly.
   */
  protected void dispatch(GameEvent2 event) {
    GameProcessor.getInstance().notifyForGame(game, event);
  }

  void setMessage(String message) {
    this.message = message;
  }

  void saveIfNeeded() {
    // A finished game's repository entry is not touched again.
    if (!game.isFinished()) {
      gameRepository.touchEntry(game.toSnapshot(null));
    }
  }
}
