package app.events;

/**
 * Listener told when a row of a multi-select list is toggled.
 */
public interface ItemToggleListener {
    /**
     * The arguments are untyped, so callers and receivers must agree on what each one holds.
     */
    void onItemToggled(Object item, Object position, Object wasSelected);
}
