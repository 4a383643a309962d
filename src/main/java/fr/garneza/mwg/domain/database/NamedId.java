package fr.garneza.mwg.domain.database;

public class NamedId {
    public final int id;
    public final String name;

    public NamedId(int id, String name) {
        this.id = id;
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
