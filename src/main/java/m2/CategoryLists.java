package m2;

import java.util.ArrayList;

/** Ids of the locked (adult) categories of each kind, filled when a catalogue is loaded. */
public class CategoryLists {
    public static ArrayList<String> liveLockedIds = new ArrayList<>();
    public static ArrayList<String> movieLockedIds = new ArrayList<>();
    public static ArrayList<String> seriesLockedIds = new ArrayList<>();
}
