/*
 * Immutable player record with NamedId column descriptors. The private constructor is reached only
 * through three factories, each of which fixes the type code.
 */
package fr.garneza.mwg.domain.model;

import fr.garneza.mwg.domain.database.NamedId;

public class Participant {
    public static final NamedId NAME_COLUMN = new NamedId(1, "name");
    public static final NamedId TYPE_COLUMN = new NamedId(2, "type");
    public static final NamedId LEVEL_COLUMN = new NamedId(3, "level");
    public static final NamedId DATA_COLUMN = new NamedId(4, "data");
    public final long id;
    // 0: local, 1: computer, 2: remote
    public final int type;
    public final String name;
    public final int level;
    public final String data;

    private Participant(long id, int type, String name, int level, String data) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.level = level;
        this.data = data;
    }

    /**
     * Only computer players carry a level, which Game.describePlayers prints before the name.
     */
    public static Participant createComputer(long id, String name, int level) {
        return new Participant(id, 1, name, level, null);
    }

    public static Participant createLocal(long id, String name) {
        return new Participant(id, 0, name, 0, null);
    }

    /**
     * Remote players keep level 0 and store data, which Game.setJson fills with the regId.
     */
    public static Participant createRemote(long id, String name, String data) {
        return new Participant(id, 2, name, 0, data);
    }
}
