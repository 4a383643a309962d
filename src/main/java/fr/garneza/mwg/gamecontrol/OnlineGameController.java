/*
 * Runs a two-player classic game against a remote opponent through ServerApi. Each outgoing move
 * follows one pattern: set POSTING_MOVE, build an independent copy with reloadGame, apply the move
 * to the copy and post it, and only after the server accepts apply the move to the live game and
 * switch to REMOTE_IS_PLAYING. Incoming moves come from REMOTE_HAS_PLAYED events or from the game
 * repository at load time, and are applied by dispatching a serialized-game load. Guards throw
 * GameStateException, which handleEvent swallows before passing the event to the superclass.
 */
package fr.garneza.mwg.gamecontrol;

import static fr.garneza.mwg.domain.GameState.*;

import android.content.Context;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.api.ServerApi;
import fr.garneza.mwg.api.model.ErrorResponse;
import fr.garneza.mwg.api.model.GameServerInfo;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.fcm.FcmListenerService;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.notification.GameNotifier;

import org.koin.java.KoinJavaComponent;

import java.util.Set;

class OnlineGameController extends GameController {
  private final ServerApi api = KoinJavaComponent.get(ServerApi.class);
  private final GameNotifier notifier;

  OnlineGameController(Context context, UiHandler handler, OnlineClassicGame game,
      GameState status, String message) {
    super(context, handler, game, status, message);
    this.notifier = new GameNotifier(context);
  }

  private void onGameLoaded() {
    final OnlineClassicGame game = getOnlineGame();
    AppLog.info("Online classic game %s (with %s %s) loaded in state %s", game.getGameId(),
        game.getOpponent(), game.getOpponent() == game.getCurrentPlayer() ? " (current)" : "",
        getStatus());
    // A new game whose first turn belongs to the remote player must be registered with the server
    // before anything else; the human's id is set to the current identity first.
    if (getStatus() == GAME_START) {
      game.start();
      if (game.getCurrentPlayer().isRemote()) {
        setStatus(REMOTE_IS_PLAYING);
        final boolean isRandomGame = game.getOpponent().isPlaceholder();
        final Player human = game.getHumanPlayer();
        final Player opponent = game.getOpponent();
        human.setId(Identity.getCurrent().getId());
        // The posted copy has its remote flags toggled and the human's name replaced by
        // "?PLAYER?", while the live game keeps its own players unchanged.
        final OnlineClassicGame foreignGame = reloadGame();
        foreignGame.toggleRemotePlayers();
        foreignGame.getHumanPlayer().setName("?PLAYER?");
        boolean success = false;
        GameServerInfo info = null;
        try {
          // A placeholder opponent means a random match, posted with the dictionary name;
          // otherwise the invitation is addressed by the opponent's id and reg id.
          if (isRandomGame) {
            info = api.postRandomGame(
                foreignGame.getDictionaryFile().getDictionaryName(),
                foreignGame.toJson());
          } else {
            info = api.postInvitedGame(
                foreignGame.toJson(),
                Long.toString(opponent.getId()),
                opponent.getRegId());
          }
        } catch (Exception caught) {
          AppLog.error("Unable to post game", caught);
        }
        // Success needs a response with error 0; an exception leaves info null. On failure
        // NetworkErrorAction is posted and the method returns, skipping the loaded action and the
        // later steps.
        if (info != null) {
          if (info.error == 0) {
            game.setServer(info.server);
            game.setGameId(info.gameId);
            success = true;
            setStatus(REMOTE_IS_PLAYING);
            final Context context = this.context;
            final String message = isRandomGame
                ? context.getString(R.string.random_player_succeeded)
                : context.getString(R.string.invite_player_succeeded, opponent.getName());
            handler.post(() -> UiHandler.showToast(context, message));
          } else {
            AppLog.error("Unable to post game to server: error = %d", info.error);
          }
        }
        if (!success) {
          handler.post(new NetworkErrorAction(this, handler, game));
          return;
        }
      } else {
        // When the human moves first nothing is posted yet; the game is saved and waits for the
        // first move in NO_MOVE.
        saveIfNeeded();
        setStatus(NO_MOVE);
        GameProcessor.requireInstance().updateOnlineCounter();
      }
    }
    // A game saved in the middle of a post resumes as REMOTE_IS_PLAYING if the turn has already
    // passed, otherwise as MOVE_UNCOMMITTED so the human can confirm again.
    if (getStatus() == POSTING_MOVE) {
      setStatus(game.getCurrentPlayer().isRemote() ? REMOTE_IS_PLAYING : MOVE_UNCOMMITTED);
    }
    if (getStatus() == MOVE_UNCOMMITTED) {
      Board board = game.getBoard();
      Set words = board.findWords();
      final boolean canPlay = canPlayAll(words, false, null);
      final int score = board.score(words);
      handler.post(new SetWordScoreOnlineAction(this, handler, game, score, canPlay));
    }
    handler.post(new OnlineGameLoadedAction(this, handler, game, game));
    // The GAME_FINISHED check keeps the invitation cancel, the reminder update and finishGame to
    // one run per game.
    if (game.isFinished() && getStatus() != GAME_FINISHED) {
      notifier.cancelInvitation(game.getGameId());
      GameProcessor.requireInstance().updateReminderNotification();
      finishGame();
    }

    // A remote move stored while this controller was not listening is picked up by reloading the
    // active repository entry.
    if (getStatus() == REMOTE_IS_PLAYING) {
      // check if remote player has played asynchronously
      final fr.garneza.mwg.domain.model.Game dbGame =
          getGameRepository().findEntryByName(getOnlineGame().getGameId());
      if (dbGame != null && dbGame.isActive()) {
        dispatch(GameEvent2.loadSerializedGame(dbGame.getGameData()));
      }
    }
  }

  private void exchangeTiles(String word) {
    checkStatus(NO_MOVE);
    OnlineClassicGame game = getOnlineGame();
    setStatus(POSTING_MOVE);
    handler.post(new ConnectingState(this, handler, game));
    // The exchange is posted from a copy with an empty word and score 0; the live rack and bag are
    // changed only after the server accepts.
    final OnlineClassicGame foreignGame = reloadGame();
    foreignGame.getBag()
        .returnTiles(foreignGame.getCurrentPlayer().getRack(), foreignGame.getLetterSet()
            .toTileList(word));
    boolean success = postToServer(foreignGame, "", 0);
    if (!success) {
      // On failure the status returns to NO_MOVE, so the player can pass or move again.
      setStatus(NO_MOVE);
      handler.post(new ServerErrorState(this, handler, game));
      return;
    }
    notifier.cancelInvitation(game.getGameId());
    saveIfNeeded();
    // Repeats on the live game the tile return already made on the posted copy.
    game.getBag().returnTiles(game.getCurrentPlayer().getRack(),
        game.getLetterSet().toTileList(word));
    setMessage(context.getString(R.string.rack_changed, game.getCurrentPlayer().getName()));
    game.nextTurn();
    setStatus(REMOTE_IS_PLAYING);
    GameProcessor.requireInstance().updateOnlineCounter();
    GameProcessor.requireInstance().updateReminderNotification();
    handler.post(new ShowOnlineResultAction(this, handler, game, game));
    if (game.isFinished()) {
      showFinalPosition();
      finishGame();
    }
  }

  private void shuffleRack() {
    checkStatus(NO_MOVE, REMOTE_IS_PLAYING);
    Game game  = getOnlineGame();
    // While waiting for the remote player, the current player is the remote one, so the rack
    // shuffled is the next player's.
    Player player = getStatus() == NO_MOVE
        ? game.getCurrentPlayer() : game.getNextPlayer();
    player.getRack().shuffle();
    handler.post(new ResetAction(this, handler, game));
  }

  private void postMove() {
    checkStatus(MOVE_UNCOMMITTED);
    OnlineClassicGame game = getOnlineGame();
    Board board = game.getBoard();
    Set words = board.findWords();
    StringBuilder error = new StringBuilder(24);
    // Invalid words clear the pending tiles and return to NO_MOVE; the error text is shown by the
    // posted task.
    if (!canPlayAll(words, true, error)) {
      board.clearUncommitted();
      setStatus(NO_MOVE);
      handler.post(new InvalidWordOnlineAction(this, handler, game, game, error, board));
      return;
    }
    setStatus(POSTING_MOVE);
    handler.post(new PostingMoveAction(this, handler, game));
    GameProcessor.requireInstance().updateReminderNotification();
    // The posted word is the anchor word's text, and the score comes from the copy before
    // postToServer advances its turn; a copy scoring 30 makes 30 both the posted and the displayed
    // score.
    String word = board.getAnchorWord().getText(board);
    final OnlineClassicGame foreignGame = reloadGame();
    int score = foreignGame.score(words);
    boolean success = postToServer(foreignGame, word, score);
    if (!success) {
      // either we could not contact the server, or an error occurred
      setStatus(MOVE_UNCOMMITTED);
      handler.post(new ServerErrorCallback(this, handler, game));
      return;
    }
    notifier.cancelInvitation(game.getGameId());
    saveIfNeeded();
    game.score(words);
    setMessage(context.getString(R.string.player_move,
        game.getCurrentPlayer().getName(),
        game.getLetterSet().expandDigits(word),
        score));
    game.nextTurn();
    setStatus(REMOTE_IS_PLAYING);
    GameProcessor.requireInstance().updateOnlineCounter();
    handler.post(new OnlineGameState(this, handler, game, game));
    if (game.isFinished()) {
      showFinalPosition();
      finishGame();
    }
  }

  @Override
  public void handleEvent(GameEvent2 event) {
    try {
      switch (event.kind) {
        case GAME_LOADED:
          onGameLoaded();
          break;
        case CONFIRM_MOVE:
          postMove();
          break;
        case SHUFFLE_RACK:
          shuffleRack();
          break;
        case PASS:
          checkStatus(NO_MOVE);
          showRackChange(false);
          break;
        case UPDATE_PRESENCE:
          OnlineClassicGame game1 = getOnlineGame();
          handler.post(new RefreshAction(this, handler, game1));
          break;
        case NEXT_PLAYER:
          checkStatus(GAME_FINISHED);
          // After the game ends, the turn is advanced so showFinalPosition reports the other
          // player's standing.
          getGame().nextTurn();
          showFinalPosition();
          break;
        case REMOTE_HAS_PLAYED: {
          final fr.garneza.mwg.domain.model.Game remoteGame
              = (fr.garneza.mwg.domain.model.Game) event.args[0];
          game1 = getOnlineGame();
          // Updates for another game id, or arriving while this side is not waiting, are ignored.
          if (game1.getGameId().equals(remoteGame.gameId)
              && getStatus() == REMOTE_IS_PLAYING) {
            saveIfNeeded();
            dispatch(GameEvent2.loadSerializedGame(remoteGame.getGameData()));
            handler.post(new ReportListSizeAction(this, handler, game1));
          }
          break;
        }
        case PASSED: {
          // PASSED carries the exchanged letters as its first argument.
          final String word = (String) event.args[0];
          exchangeTiles(word);
        }
      }
    } catch (GameStateException ignored) {
      // state violations are ignored
    }
    super.handleEvent(event);
    // A consistency check run after every event; it only logs.
    if (getStatus() == REMOTE_IS_PLAYING && !getOnlineGame().getCurrentPlayer().isRemote()) {
      AppLog
          .error("REMOTE_IS_PLAYING, but current player is not remote!");
    }
  }

  /**
   * Posts a word to the server.
   */
  private boolean postToServer(OnlineClassicGame game,
      String word, int score) {
    // handlerGame is the live game, which receives the server and id on a first post; the game
    // argument is the copy, which this method changes.
    final OnlineClassicGame handlerGame = getOnlineGame();
    final String dictionaryCode = game.getDictionaryFile().getDictionaryName();
    final String gameId = game.getGameId();
    final String server = game.getServerUrl();
    final Player player = game.getCurrentPlayer();
    final Player nextPlayer = game.getNextPlayer();
    player.setId(Identity.getCurrent().getId());
    try {
      // The turn is advanced and the remote flags toggled on the copy before it is serialized, so
      // the posted data already has the next player to move.
      game.nextTurn();
      game.toggleRemotePlayers();
      String fcmToken = FcmListenerService.getFcmToken(context);
      // The device's FCM token, when present, is stored on the copy's opponent entry after the
      // toggle.
      if (!AppUtils.isEmpty(fcmToken)) {
        game.getOpponent().setRegId(fcmToken);
      }
      String gameData = game.toJson();
      // A game without an id is created on the server by the legacy call, and the returned server
      // and id are copied into the live game.
      if (game.hasNoGameId()) {
        GameServerInfo info =
            api.submitGameLegacy(null, dictionaryCode, gameData, word, score);
        if (info.error == 0) {
          handlerGame.setServer(info.server);
          handlerGame.setGameId(info.gameId);
        } else {
          AppLog.error("Unable to post game to server: error = %d",
              info.error);
          return false;
        }
      } else {
        // The last move also sends both final totals including bonus, e.g. a score of 120 with a
        // bonus of 10 is sent as 130. Error codes 0 and 2 are both treated as accepted.
        if (game.isFinished()) {
          ErrorResponse error = api.submitMove(server, dictionaryCode,
              player.getName(), gameId, gameData, word, score,
              nextPlayer.getScore() + nextPlayer.getBonus(),
              player.getScore() + player.getBonus());
          if (error.error != 0 && error.error != 2) {
            AppLog
                .error("Unable to post last move to server: error = %d", error.error);
            return false;
          }
        } else {
          ErrorResponse error = api.submitMoveDelayed(server, player.getName(),
              gameId, gameData, word, score);
          if (error.error != 0 && error.error != 2) {
            AppLog.error("Unable to post move to server: error = %d", error.error);
            return false;
          }
        }
      }
      return true;
    } catch (Exception caught) {
      AppLog.error("Unable to post game to the server", caught);
      return false;
    }
  }

  /** Reloads a game from serialized data after its state has changed. */
  private OnlineClassicGame reloadGame() {
    final OnlineClassicGame game = getOnlineGame();
    // A JSON round trip yields an independent game object, so changes made for posting never reach
    // the live game.
    return (OnlineClassicGame) Game.load(context, game.toJson(),
        game.getDictionaryFile());
  }

  private void showFinalPosition() {
    Game game = getOnlineGame();
    final Player player = game.getCurrentPlayer();
    game.getBoard().collectCommitted();
    int bonus = player.getBonus();
    // Only two ranks exist here: first when countLeaders returns 1, otherwise second. The shown
    // total adds the bonus to the score.
    int position = game.countLeaders() == 1
        ? R.string.player_first : R.string.player_second;
    String message = context.getString(R.string.classic_player_position,
        player.getName(),
        context.getString(position),
        (player.getScore() + bonus),
        bonus);
    showMessage(message);
  }

  // Controller features
  private OnlineClassicGame getOnlineGame() {
    return (OnlineClassicGame) getGame();
  }

  /** Finishes the game. */
  @Override
  protected void finishGame() {
    super.finishGame();
    // Also refreshes the online games counter after the shared finish steps.
    GameProcessor.requireInstance().updateOnlineCounter();
  }
}
