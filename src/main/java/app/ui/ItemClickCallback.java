package app.ui;

/**
 * Row callback handed to SortAdapter by ChannelSortFragment. The code picks the body; code 2
 * records a clicked row as the fragment's selected index.
 */
public final class ItemClickCallback {
    public final ChannelSortFragment owner;
    public final int code;

    public ItemClickCallback(ChannelSortFragment owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    /**
     * Called for focus moves (isClick false) and for clicks (isClick true); only a click changes
     * the selection.
     */
    public final void onItem(int position, boolean isClick) {
        // Other codes ignore every call, and focus moves never change selectedIndex.
        if (this.code == 2 && isClick) {
            this.owner.selectedIndex = position;
        }
    }
}
