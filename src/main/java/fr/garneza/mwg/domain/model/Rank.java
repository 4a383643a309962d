/*
 * Immutable entry of a ranking, holding position, player name, score and game counts, with value
 * equality over all five fields.
 */
package fr.garneza.mwg.domain.model;

import java.util.Objects;

public final class Rank {
    private final int position;
    private final String name;
    private final double score;
    private final int numberOfFinishedGames;
    private final int numberOfWonGames;

    public Rank(int position, String name, double score, int numberOfFinishedGames,
                int numberOfWonGames) {
        this.position = position;
        this.name = name;
        this.score = score;
        this.numberOfFinishedGames = numberOfFinishedGames;
        this.numberOfWonGames = numberOfWonGames;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPosition() {
        return this.position;
    }

    public final double getScore() {
        return this.score;
    }

    /**
     * Percentage of finished games that were won, computed in double arithmetic: 3 wins out of 4
     * finished gives 75.0. With 0 finished games there is no exception; the division gives NaN for
     * 0 wins and Infinity otherwise.
     */
    public final double getWinRate() {
        return (double)this.numberOfWonGames * 100.0 / (double)this.numberOfFinishedGames;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Rank) {
                Rank other = (Rank)o;
                // Unlike ==, Double.compare treats two NaN scores as equal and treats 0.0 and -0.0
                // as different.
                if (this.position == other.position && Objects.equals(this.name, other.name) && Double.compare(this.score, other.score) == 0 && this.numberOfFinishedGames == other.numberOfFinishedGames && this.numberOfWonGames == other.numberOfWonGames) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String name = this.name;
        int nameHash = name != null ? name.hashCode() : 0;
        // Combines the same five fields as equals with the factor 31, so equal ranks hash alike. A
        // null name adds 0.
        return (((this.position * 31 + nameHash) * 31 + Double.hashCode(this.score)) * 31 + this.numberOfFinishedGames) * 31 + this.numberOfWonGames;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Rank(position=");
        builder.append(this.position);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", score=");
        builder.append(this.score);
        builder.append(", numberOfFinishedGames=");
        builder.append(this.numberOfFinishedGames);
        builder.append(", numberOfWonGames=");
        builder.append(this.numberOfWonGames);
        builder.append(")");
        return builder.toString();
    }
}
