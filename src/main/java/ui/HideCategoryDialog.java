package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ixbeza.iboultraplus.activities.SettingActivity;
import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the user tick the categories to hide: categoryType 0 live, 1 movies, 2 series. The ticked
 * category ids are saved as a string set in the "PREF" preferences under KEYS[categoryType].
 */
public class HideCategoryDialog extends DialogFragment implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
    public static final String[] KEYS = {"hidden_live_categories", "hidden_vod_categories", "hidden_series_categories"};

    public SettingActivity listener;
    public int categoryType;
    public List<CategoryModel> categoryList = new ArrayList<>();
    public Set<String> hiddenIds = new HashSet<>();

    /** Ids of the categories hidden for the given type (0 live, 1 movies, 2 series). */
    public static Set<String> getHiddenIds(Context context, int type) {
        return new HashSet<>(context.getSharedPreferences("PREF", Context.MODE_PRIVATE)
                .getStringSet(KEYS[type], new HashSet<String>()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (this.categoryList == null) this.categoryList = new ArrayList<>();
        this.hiddenIds = getHiddenIds(requireContext(), this.categoryType);
        String[] names = new String[this.categoryList.size()];
        boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            CategoryModel category = this.categoryList.get(i);
            names[i] = category.getName();
            checked[i] = this.hiddenIds.contains(category.getId());
        }
        String title;
        if (this.categoryType == 0) title = this.listener.words.getHide_live_category();
        else if (this.categoryType == 1) title = this.listener.words.getHide_vod_category();
        else title = this.listener.words.getHide_series_category();
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMultiChoiceItems(names, checked, this)
                .setPositiveButton(this.listener.words.getOk(), this)
                .setNegativeButton(this.listener.words.getCancel(), null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        String id = this.categoryList.get(which).getId();
        if (isChecked) this.hiddenIds.add(id);
        else this.hiddenIds.remove(id);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        requireContext().getSharedPreferences("PREF", Context.MODE_PRIVATE).edit()
                .putStringSet(KEYS[this.categoryType], this.hiddenIds).apply();
    }
}
