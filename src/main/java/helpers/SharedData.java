package helpers;

import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Values handed between screens without intents. categoryList holds the categories the hide
 * category dialog lists; SettingActivity sets it before opening that dialog.
 */
public class SharedData {
    /**
     * Static, so the list stays set across screens until it is replaced again.
     */
    public static List<CategoryModel> categoryList = new ArrayList<>();
}
