/*
 * Builds and shows a dialog for reordering a category list by touch or DPAD, and holds in static
 * fields the state its separate listener classes share. show refuses pinned rows and resets
 * currentPosition and the checked set. It builds a title, a list backed by CategoryNameAdapter,
 * Move Up, Move Down and Close buttons, and fills the statics before showing the dialog. The
 * click, selection, move and key listeners read and change those statics, and dismissal clears the
 * view-related ones.
 */
package com.vallavel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.iboultraplus.models.CategoryModel;

import java.util.HashSet;
import java.util.List;

public final class CategoryReorderDialog {

    // ================= STATIC =================
    public static Context context;
    /**
     * The live list being reordered; moves change it in place, so the caller's list changes too.
     */
    public static List<CategoryModel> categories;
    public static ListView listView;
    public static CategoryNameAdapter adapter;
    /**
     * The caller's RecyclerView adapter, told to redraw after each move so the page behind
     * matches.
     */
    public static RecyclerView.Adapter rebindCallback;
    public static String prefKey;
    /**
     * Count of leading pinned rows; it also bounds which part of the list CategoryOrder.save
     * writes.
     */
    public static int fixedCount;
    /**
     * Row that Move acts on when nothing is checked; the click, selection and move listeners
     * update it, and the adapter reads it for highlighting.
     */
    public static int currentPosition;
    public static HashSet<CategoryModel> checkedItems;
    public static Button moveUpButton;
    public static Button moveDownButton;
    public static Button closeButton;

    // ================= BUTTON STYLE =================
    public static Button button(Context context, String label) {
        Button button = new Button(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(13.0f);
        button.setAllCaps(false);
        // All buttons share the selector background, so the focused one takes the focus colour
        // with a white outline.
        button.setBackground(selector(-14013896, -1919966));
        button.setFocusable(true);
        return button;
    }

    // ================= DP =================
    public static int dp(Context context, int dp) {
        // Multiplies by the screen density and truncates: 20 at density 2.0 gives 40, and 10 at
        // density 1.5 gives 15.
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    // ================= SELECTOR =================
    public static StateListDrawable selector(int normalColor, int focusColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable focus = new GradientDrawable();
        focus.setColor(focusColor);
        focus.setCornerRadius(8f);
        // The focus layer has a thicker white stroke than the normal layer.
        focus.setStroke(2, Color.WHITE);

        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, focus);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focus);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, focus);

        GradientDrawable normal = new GradientDrawable();
        normal.setColor(normalColor);
        normal.setCornerRadius(8f);
        normal.setStroke(1, -11908517);

        // A StateListDrawable uses the first entry whose states match. The empty set matches every
        // state, so it must stay last as the default.
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    // ================= SHOW =================
    public static void show(Context context, List<CategoryModel> list, int position, RecyclerView.Adapter callback, String key, int fixed) {
        // Pinned rows cannot open the dialog, and no static changes in that case.
        if (position < fixed) {
            Toast.makeText(context, "This system category cannot be moved", Toast.LENGTH_SHORT).show();
            return;
        }

        currentPosition = position;
        fixedCount = fixed;
        // A new set on each show, so ticks never carry over between openings.
        checkedItems = new HashSet<>();

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(-15066588);
        bg.setCornerRadius(28);
        root.setBackground(bg);

        root.setPadding(dp(context, 20), dp(context, 20), dp(context, 20), dp(context, 20));

        TextView textView = new TextView(context);
        textView.setText("Reorder Categories");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 0, 0, dp(context, 12));
        root.addView(textView);

        ListView list1 = new ListView(context);
        list1.setBackgroundColor(-15066588);
        list1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list1.setDividerHeight(4);

        CategoryNameAdapter nameAdapter = new CategoryNameAdapter(context, list);
        list1.setAdapter(nameAdapter);

        list1.setOnItemClickListener(new CategoryDialogSelect());
        list1.setOnItemSelectedListener(new CategoryDialogSelected());

        // The list takes half the screen height; a screen 1080 pixels tall gives 540.
        root.addView(list1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        context.getResources().getDisplayMetrics().heightPixels / 2));

        // Marks and scrolls to the row that opened the dialog, so it starts visible and current.
        list1.setItemChecked(position, true);
        list1.setSelection(position);

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setPadding(0, dp(context, 10), 0, 0);

        Button up = button(context, "▲  Move Up");
        Button down = button(context, "▼  Move Down");

        moveUpButton = up;
        moveDownButton = down;

        int h = dp(context, 44);

        // Zero width with weight 1 splits the row evenly between the two move buttons.
        btnLayout.addView(up, new LinearLayout.LayoutParams(0, h, 1f));
        btnLayout.addView(down, new LinearLayout.LayoutParams(0, h, 1f));
        root.addView(btnLayout);

        Button close = button(context, "Close");
        closeButton = close;

        LinearLayout.LayoutParams closeParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 40));
        closeParams.topMargin = dp(context, 10);
        closeParams.gravity = Gravity.CENTER_HORIZONTAL;

        root.addView(close, closeParams);

        // These statics are set before the dialog is shown, so any listener that fires finds them
        // filled.
        CategoryReorderDialog.context = context;
        categories = list;
        listView = list1;
        adapter = nameAdapter;
        rebindCallback = callback;
        prefKey = key;

        up.setOnClickListener(new CategoryDialogMove(-1));
        down.setOnClickListener(new CategoryDialogMove(1));
        close.setOnClickListener(new CategoryDialogClose(dialog));
        // Once the dialog is gone the statics let go of its screen and views.
        dialog.setOnDismissListener(d -> {
            // categories, prefKey, fixedCount, currentPosition and checkedItems stay until the
            // next show replaces them.
            CategoryReorderDialog.context = null;
            listView = null;
            adapter = null;
            rebindCallback = null;
            moveUpButton = moveDownButton = closeButton = null;
        });

        // One instance serves all four views and tells them apart by comparing with the static
        // view fields.
        CategoryDialogNav focusListener = new CategoryDialogNav();
        list1.setOnKeyListener(focusListener);
        up.setOnKeyListener(focusListener);
        down.setOnKeyListener(focusListener);
        close.setOnKeyListener(focusListener);

        dialog.setContentView(root);
        dialog.show();

        Window w = dialog.getWindow();
        if (w != null) {
            // A transparent window background leaves the root's rounded background as the visible
            // edge.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 55 percent of the screen in integer maths, so 1920 pixels gives 1056.
            w.setLayout((context.getResources().getDisplayMetrics().widthPixels * 55) / 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // DPAD focus starts in the list, from which left and right walk CategoryDialogNav's ring.
        list1.requestFocus();
    }
}
