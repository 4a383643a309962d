package fr.garneza.mwg.domain.database;

public class NamedId {
    public final int id;
    /** The column position; the database reads cursors by it. */
    public final int index;
    public final String name;

    public NamedId(int id, String name) {
        this.id = id;
        this.index = id;
        this.name = name;
    }

    /**
     * Returns only the name, so list widgets that render items with toString show it. A null name
     * yields null.
     */
    @Override
    public String toString() {
        return name;
    }
}
