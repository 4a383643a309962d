package fr.garneza.mwg.gamecontrol;

/**
 * Unchecked state exception that carries no message; only the default constructor exists.
 */
class GameStateException extends IllegalStateException {
}
