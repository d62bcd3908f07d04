package com.ixbeza.iboultraplus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapters.SeriesAdapter;

import base.BaseActivity;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.mobile.LiveMobileActivity;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.ixbeza.iboultraplus.view.CustomSpinner;
import com.ixbeza.iboultraplus.view.LiveVerticalGridView;

import data.AppStorage;
import data.LoginStore;

import io.realm.u0_2;

import java.util.ArrayList;

import brivanix.fox.sckit.VMPPBridge;

/**
 * Series browser screen: a category grid on the left, a series grid on the right, and a header row
 * with navigation, sort and search controls.
 */
public class SeriesActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Each entry is cast to CategoryModel; selectedCategoryIndex must stay a valid index into this
     * list, or the listeners throw when they read it.
     */
    public ArrayList categories;
    /**
     * Current query result, which the adapter shows; it is replaced on every re-sort or search.
     */
    public u0_2<SeriesModel> seriesResults;
    public ArrayList listItems = new ArrayList();
    /**
     * Grid positions are kept up to date by the item listeners, because paging and the DPAD_UP
     * edge checks read these fields, not the grids.
     */
    public int selectedCategoryIndex = DEFAULT_INDEX, sortOrder = DEFAULT_INDEX, categoryGridPosition = DEFAULT_INDEX, seriesGridPosition = DEFAULT_INDEX;

    public TextView txtResume, txtAll, txtFavorite, txtSort, txtTitle, txtCount, txtEmpty;
    public LiveVerticalGridView categoryGrid, seriesGrid;
    public EditText searchInput;
    public CustomSpinner sortSpinner;
    public LinearLayout topRowLeft, topRowRight;

    public SeriesAdapter seriesAdapter;
    public WordModels words;
    public LoginStore prefsHelper;

    // D-pad navigation between the header, the category grid and the series grid;
    // rewind / fast forward page the focused grid by ten rows.
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                if (categoryGrid.hasFocus()) {
                    // Moves back only when more than ten rows remain above, so the position never
                    // goes below zero; from positions 1 to 10 rewind does nothing.
                    if (categoryGridPosition > 10) {
                        categoryGridPosition -= 10;
                        categoryGrid.setSelectedPosition(categoryGridPosition);
                    }
                } else if (seriesGrid.hasFocus() && seriesGridPosition > 10) {
                    seriesGridPosition -= 10;
                    seriesGrid.setSelectedPosition(seriesGridPosition);
                }
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                if (categoryGrid.hasFocus()) {
                    // The guard keeps the new position at least one short of the last index; for
                    // example, with 30 categories it pages only from positions below 19.
                    if (categoryGridPosition < categories.size() - 11) {
                        categoryGridPosition += 10;
                        categoryGrid.setSelectedPosition(categoryGridPosition);
                    }
                } else if (seriesGrid.hasFocus() && seriesGridPosition < seriesResults.size() - 11) {
                    seriesGridPosition += 10;
                    seriesGrid.setSelectedPosition(seriesGridPosition);
                }
            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Only the first category row leaves the grid upward. The header is made
                        // focusable first, since setNavFocusable(false) is called whenever focus
                        // enters the grids.
                        if (categoryGrid.hasFocus() && categoryGridPosition == 0) {
                            setNavFocusable(true);
                            topRowLeft.requestFocus();
                            return true;
                        }
                        if (topRowLeft.hasFocus()) {
                            txtResume.requestFocus();
                            return true;
                        }
                        if (topRowRight.hasFocus()) {
                            txtAll.requestFocus();
                            return true;
                        }
                        // Positions 0 to 4 count as the top row of the series grid, so this
                        // assumes five columns.
                        if (seriesGrid.hasFocus() && seriesGridPosition < 5) {
                            sortSpinner.requestFocus();
                            return true;
                        }
                        if (sortSpinner.hasFocus()) {
                            setNavFocusable(true);
                            txtSort.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (txtResume.hasFocus()) {
                            topRowLeft.requestFocus();
                            return true;
                        }
                        if (txtAll.hasFocus() || txtFavorite.hasFocus()) {
                            topRowRight.requestFocus();
                            return true;
                        }
                        if (txtSort.hasFocus() || searchInput.hasFocus()) {
                            // Header views are made unfocusable while focus is in the content, so
                            // the default focus search cannot jump back into them.
                            setNavFocusable(false);
                            sortSpinner.requestFocus();
                            return true;
                        }
                        if (topRowLeft.hasFocus() || topRowRight.hasFocus()) {
                            setNavFocusable(false);
                            categoryGrid.requestFocus();
                            return true;
                        }
                        if (sortSpinner.hasFocus()) {
                            seriesGrid.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (sortSpinner.hasFocus()) {
                            setNavFocusable(true);
                            topRowRight.requestFocus();
                            return true;
                        }
                        // Consumed so that focus does not leave the screen at the left edge.
                        if (txtResume.hasFocus() || categoryGrid.hasFocus() || topRowLeft.hasFocus()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (categoryGrid.hasFocus()) {
                            seriesGrid.requestFocus();
                            return true;
                        }
                        if (topRowRight.hasFocus()) {
                            setNavFocusable(false);
                            seriesGrid.requestFocus();
                            return true;
                        }
                        // Consumed so that the right edge of the spinner or the search box does
                        // not move focus elsewhere.
                        if (sortSpinner.hasFocus() || searchInput.hasFocus()) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Key-up events, and keys not handled above, go to the default handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        int id = v.getId();
        // Home and back both just close this screen.
        if (id == R.id.txt_home || id == R.id.ly_back) {
            finish();
            return;
        }

        switch (id) {
            case R.id.ly_search:
                i = new Intent(this, SearchActivity.class);
                i.putExtra("is_live", false);
                startActivity(i);
                return;
            case R.id.txt_live:
                // TV and mobile builds use different live screens.
                if (AppStorage.isTv(this)) {
                    i = new Intent(this, LiveActivity.class);
                } else {
                    i = new Intent(this, LiveMobileActivity.class);
                }
                startActivity(i);
                // Switching to another section replaces this screen instead of stacking it.
                finish();
                return;
            case R.id.txt_movie:
                i = new Intent(this, MovieActivity.class);
                startActivity(i);
                finish();
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        VMPPBridge.i_L_V(764, this, bundle);
    }

    /**
     * Toggles every header view at once; DPAD handling keeps it false while focus is in the grids
     * and sets it to true just before moving focus back to the header.
     */
    public final void setNavFocusable(boolean focusable) {
        txtResume.setFocusable(focusable);
        txtAll.setFocusable(focusable);
        txtFavorite.setFocusable(focusable);
        txtSort.setFocusable(focusable);
        searchInput.setFocusable(focusable);
        topRowLeft.setFocusable(focusable);
        topRowRight.setFocusable(focusable);
    }
}
