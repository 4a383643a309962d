package fr.garneza.mwg.gamecontrol;

/** Events that trigger actions in the main thread. */
public enum GameEvent {

  /** No game played. */
  NO_GAME,
  /** Start a persisted game. */
  LOAD_SERIALIZED_GAME,
  /** Start a new game. */
  LOAD_NEW_GAME,
  /** Game loaded. */
  GAME_LOADED,
  /** Shuffle letters in rack. */
  SHUFFLE_RACK,
  /** User is passing turn. */
  PASS,
  /** Turn has been passed. */
  PASSED,
  /** User is proposing a move. */
  PROPOSE_MOVE,
  /** User cancels move. */
  CANCEL_MOVE,
  /** User confirms move. */
  CONFIRM_MOVE,
  /** Time has elapsed in Duplicate mode. */
  TIMED_OUT,
  /** Switch player(s). */
  NEXT_PLAYER,
  /** Enable best move list from computer. */
  BEST_MOVES_AVAILABLE,
  /** Hide best moves. */
  HIDE_BEST_MOVES,
  /** Select first (best) move in computer's list. */
  TOP_MOVE,
  /** Select next in computer's best moves list. */
  NEXT_MOVE,
  /** Select previous in computer's best moves list. */
  PREVIOUS_MOVE,
  /** Remote player has played. */
  REMOTE_HAS_PLAYED,
  /** Refresh the online games count. */
  UPDATE_ONLINE_COUNTER,
  UPDATE_CHAT_NOTIFIER,
  UPDATE_REMINDER_NOTIFICATION,
  UPDATE_PRESENCE,

  STOP_PROCESSOR;
}
