/*
 * Builds event values through static factories, each pairing a GameEvent kind with a positional
 * argument array; the private constructor leaves the factories as the only way to create one.
 * CANCEL_MOVE carries a Boolean, PASSED a String, LOAD_SERIALIZED_GAME a GameStatus, and
 * LOAD_NEW_GAME and REMOTE_HAS_PLAYED a Game, each in args[0]; every other kind carries an empty
 * array. A few factories are aliases that return another factory's event, so receivers see only
 * the underlying kind.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.domain.GameStatus;
import fr.garneza.mwg.domain.model.Game;

public class GameEvent2 {

    public final GameEvent kind;
    /**
     * Readers must know the kind before casting args[0], since its type differs by factory and it
     * is absent for the argument-free kinds.
     */
    public final Object[] args;


    /**
     * Called with no extra arguments, varargs yields a zero-length array, not null.
     */
    private GameEvent2(GameEvent kind, Object... args) {
        this.kind = kind;
        this.args = args;
    }

    public static final GameEvent2 bestMovesAvailable() {
        return new GameEvent2(GameEvent.BEST_MOVES_AVAILABLE);
    }

    public static final GameEvent2 cancelMove(boolean showRackTiles) {
        // The boolean is autoboxed to a Boolean in args[0].
        return new GameEvent2(GameEvent.CANCEL_MOVE, showRackTiles);
    }

    public static final GameEvent2 confirmMove() {
        return new GameEvent2(GameEvent.CONFIRM_MOVE);
    }

    public static final GameEvent2 gameLoaded() {
        return new GameEvent2(GameEvent.GAME_LOADED);
    }

    public static final GameEvent2 hideBestMoves() {
        return new GameEvent2(GameEvent.HIDE_BEST_MOVES);
    }

    public static final GameEvent2 loadSerializedGame(GameStatus status) {
        return new GameEvent2(GameEvent.LOAD_SERIALIZED_GAME, status);
    }

    public static final GameEvent2 loadNewGame(Game game) {
        return new GameEvent2(GameEvent.LOAD_NEW_GAME, game);
    }

    public static final GameEvent2 nextMove() {
        return new GameEvent2(GameEvent.NEXT_MOVE);
    }

    public static final GameEvent2 nextPlayer() {
        return new GameEvent2(GameEvent.NEXT_PLAYER);
    }

    public static final GameEvent2 noGame() {
        return new GameEvent2(GameEvent.NO_GAME);
    }

    public static final GameEvent2 pass() {
        return new GameEvent2(GameEvent.PASS);
    }

    public static final GameEvent2 passed(String exchanged) {
        return new GameEvent2(GameEvent.PASSED, exchanged);
    }

    public static final GameEvent2 previousMove() {
        return new GameEvent2(GameEvent.PREVIOUS_MOVE);
    }

    public static final GameEvent2 proposeMove() {
        return new GameEvent2(GameEvent.PROPOSE_MOVE);
    }

    public static final GameEvent2 remoteHasPlayed(Game game) {
        return new GameEvent2(GameEvent.REMOTE_HAS_PLAYED, game);
    }

    /** A fling to the right through the best moves: the previous one. */
    public static final GameEvent2 swipeRight() {
        // The kind is PREVIOUS_MOVE, so this event cannot be told apart from one built by
        // previousMove().
        return previousMove();
    }

    /** A fling to the left through the best moves: the next one. */
    public static final GameEvent2 swipeLeft() {
        // The kind is NEXT_MOVE, the same as nextMove().
        return nextMove();
    }

    /** The game was fetched again from the server: it is loaded anew. */
    public static final GameEvent2 gameUpdated(GameStatus status) {
        // The kind is LOAD_SERIALIZED_GAME, with status in args[0].
        return loadSerializedGame(status);
    }

    public static final GameEvent2 shuffleRack() {
        return new GameEvent2(GameEvent.SHUFFLE_RACK);
    }

    public static final GameEvent2 stopProcessor() {
        return new GameEvent2(GameEvent.STOP_PROCESSOR);
    }

    public static final GameEvent2 timedOut() {
        return new GameEvent2(GameEvent.TIMED_OUT);
    }

    public static final GameEvent2 topMove() {
        return new GameEvent2(GameEvent.TOP_MOVE);
    }

    public static final GameEvent2 updateChatNotifier() {
        return new GameEvent2(GameEvent.UPDATE_CHAT_NOTIFIER);
    }

    public static final GameEvent2 updateOnlineCounter() {
        return new GameEvent2(GameEvent.UPDATE_ONLINE_COUNTER);
    }

    public static final GameEvent2 updatePresence() {
        return new GameEvent2(GameEvent.UPDATE_PRESENCE);
    }

    public static GameEvent2 updateReminderNotification() {
        return new GameEvent2(GameEvent.UPDATE_REMINDER_NOTIFICATION);
    }

    @Override
    public String toString() {
        // Only the kind name is printed; args are left out.
        return kind.name();
    }

}
