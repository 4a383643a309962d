package fr.garneza.mwg.domain;

/**
 * Stored by name in GameStatus JSON, so renaming a constant breaks decoding of saved statuses.
 */
public enum GameState {
    // No game
    NO_GAME,
    // Game just started
    GAME_START,
    // Game finished
    GAME_FINISHED,
    // Game on, no move played
    NO_MOVE,
    // Move committed
    MOVE_COMMITTED,
    // Move uncommitted
    MOVE_UNCOMMITTED,
    // Move being posted
    POSTING_MOVE,
    // Wait for remote player to play
    REMOTE_IS_PLAYING,
    // Wait for computer player to play
    COMPUTER_IS_PLAYING,
    // Best moves are shown on the board
    BEST_MOVES_SHOWN,
    // No best move found
    NO_BEST_MOVE,
    // Online game abandoned
    ONLINE_ABANDONED_GAME
}
