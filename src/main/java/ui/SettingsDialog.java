package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;

import com.ixbeza.iboultraplus.activities.SettingActivity;

import app.ui.ChannelSortFragment;

/**
 * Single-choice dialog for one setting. The chosen index goes back to
 * SettingActivity.onSettingChosen with the setting's id; it also takes the answer of the live
 * sort picker (ChannelSortFragment).
 */
public class SettingsDialog implements DialogInterface.OnClickListener, ChannelSortFragment.SortListener {
    public final SettingActivity owner;
    public final int settingId;
    /**
     * Null until show() runs; each call replaces it with a new dialog.
     */
    public AlertDialog dialog;

    public SettingsDialog(SettingActivity owner, int settingId) {
        this.owner = owner;
        this.settingId = settingId;
    }

    /** Theme 1 ("Black") paints the screen's root black; 0 keeps the layout's colours. */
    public static void applyTheme(Activity activity) {
        // Only the value 1 recolours; any other stored value leaves the layout alone. It paints
        // the content frame's first child, so call it after setContentView, when that child
        // exists.
        if (activity.getSharedPreferences("PREF", Context.MODE_PRIVATE).getInt("theme", 0) == 1) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).setBackgroundColor(Color.BLACK);
        }
    }

    public final void show(String title, String[] options, int checked) {
        this.dialog = new AlertDialog.Builder(this.owner)
                .setTitle(title)
                .setSingleChoiceItems(options, checked, this)
                .setNegativeButton(this.owner.words.getCancel(), null)
                .create();
        this.dialog.show();
    }

    @Override
    public void onSelected(int index) {
        // Comes from the sort picker rather than this dialog's list, so nothing is dismissed here.
        this.owner.onSettingChosen(this.settingId, index);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The choice is reported before the dialog closes. Cancel has no listener, so it reports
        // nothing.
        this.owner.onSettingChosen(this.settingId, which);
        dialogInterface.dismiss();
    }
}
