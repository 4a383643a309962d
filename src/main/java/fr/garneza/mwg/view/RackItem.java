package fr.garneza.mwg.view;

/**
 * State kept in a {@link RackView}'s tag: the letters shown and whether they may be dragged.
 */
public class RackItem {

    final RackView rack;
    public String name;
    public LockState lockState;

    /**
     * @param name the letters shown, null while the rack is empty
     */
    public RackItem(RackView rack, Object name) {
        this.rack = rack;
        this.name = (String) name;
    }
}
