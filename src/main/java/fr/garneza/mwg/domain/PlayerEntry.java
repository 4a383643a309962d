package fr.garneza.mwg.domain;

/**
 * A player line of a GameSnapshot: id, name and shown score (score plus bonus).
 */
public final class PlayerEntry {
    public final long id;
    public final String name;
    public final int score;

    public PlayerEntry(long id, String name, int score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }
}
