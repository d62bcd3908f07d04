package app.functions;

/**
 * Callback taking three values, the way the channel picker's adapter reports a toggled row:
 * the channel, its position and whether it was selected before the toggle.
 */
public interface TriCallback {
    /**
     * The picker passes the channel, the position boxed to Integer, and the prior state boxed to
     * Boolean.
     */
    void onItemToggled(Object first, Object second, Object third);
}
