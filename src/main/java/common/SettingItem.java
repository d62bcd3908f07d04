package common;

/**
 * One tile of the settings grid: its label, the id SettingActivity dispatches on and its icon.
 */
public class SettingItem {
    public String title;
    /**
     * The value SettingActivity switches on when this tile is clicked.
     */
    public int id;
    public int iconRes;

    public SettingItem(String title, int id, int iconRes) {
        this.title = title;
        this.id = id;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return this.title;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns the drawable resource id kept in iconRes.
     */
    public int getIcon() {
        return this.iconRes;
    }
}
