/*
 * Lists a playlist's series by category: a category grid, a five-column series grid, header
 * shortcuts, a sort spinner and a search box. onCreate builds the category list, wires the
 * adapters and three helper listeners, and ends in showCategory, which queries ContentRepository
 * for one category. CategorySpinnerListener, SeriesSearchTextWatcher and SeriesItemListener hold
 * this activity and read or write its public fields, chiefly categories, selectedCategoryIndex,
 * sortOrder, seriesResults, seriesAdapter and the two grid positions. dispatchKeyEvent moves focus
 * between header and grids, switching the header's focusability through setNavFocusable.
 */
package com.ixbeza.iboultraplus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapters.SeriesAdapter;
import adapters.SeriesCategoryAdapter;

import base.BaseActivity;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.mobile.LiveMobileActivity;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.ixbeza.iboultraplus.view.CustomSpinner;
import com.ixbeza.iboultraplus.view.LiveVerticalGridView;

import p2.AppStorage;
import p2.ContentRepository;
import p2.LoginStore;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;

public class SeriesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index 0 serves as the starting category, sort order and grid positions.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds CategoryModel entries: indices 0 to 2 are the fixed all, favourites and resume entries
     * added in onCreate, and the playlist's categories follow.
     */
    public ArrayList categories;
    /**
     * Results currently shown; null after showCategory gets an index out of range. Fast forward
     * reads its size for paging.
     */
    public RealmResults<SeriesModel> seriesResults;
    /**
     * Sort labels from the series_sort_orders array; a label's index is the sortOrder value passed
     * to queries and saved under "series_order".
     */
    public ArrayList listItems = new ArrayList();
    /**
     * selectedCategoryIndex is the category the listeners query again; the two grid positions
     * track the focused item for paging and up navigation, the series one being updated by
     * SeriesItemListener.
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
        // Only key-down events are handled here; key-up events and unhandled keys go to the
        // default dispatch at the end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Back finishes the screen whatever has focus; the event still reaches the default
            // dispatch afterwards.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                if (categoryGrid.hasFocus()) {
                    // Moves back only when ten rows or more remain above, so the position never
                    // goes below zero; from positions 1 to 9 rewind does nothing.
                    if (categoryGridPosition >= 10) {
                        categoryGridPosition -= 10;
                        categoryGrid.setSelectedPosition(categoryGridPosition);
                    }
                } else if (seriesGrid.hasFocus() && seriesGridPosition >= 10) {
                    seriesGridPosition -= 10;
                    seriesGrid.setSelectedPosition(seriesGridPosition);
                }
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                if (categoryGrid.hasFocus()) {
                    // The guard keeps the new position at most the last index; for example,
                    // with 30 categories it pages only from positions below 20.
                    if (categoryGridPosition < categories.size() - 10) {
                        categoryGridPosition += 10;
                        categoryGrid.setSelectedPosition(categoryGridPosition);
                    }
                } else if (seriesGrid.hasFocus() && seriesGridPosition < seriesResults.size() - 10) {
                    seriesGridPosition += 10;
                    seriesGrid.setSelectedPosition(seriesGridPosition);
                }
            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up from the first category leaves the grid for the header, which has to
                        // be made focusable first.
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
                        // Positions 0 to 4 form the first row of the five-column grid set in
                        // onCreate, so up from that row goes to the sort spinner.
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
                        // Leaving the header downwards makes it unfocusable again, so later moves
                        // inside the grids cannot land on it.
                        if (txtSort.hasFocus() || searchInput.hasFocus()) {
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
                        // Left is consumed on these views so focus does not move off them.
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
                        // Right is consumed on the spinner and the search box, keeping focus on
                        // them.
                        if (sortSpinner.hasFocus() || searchInput.hasFocus()) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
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
            // Search starts without finishing this screen, so returning from it comes back here;
            // is_live is passed as false.
            case R.id.ly_search:
                i = new Intent(this, SearchActivity.class);
                i.putExtra("is_live", false);
                startActivity(i);
                return;
            case R.id.txt_live:
                // AppStorage.isTv picks the live screen; live and movies replace this screen by
                // finishing it after the start.
                if (AppStorage.isTv(this)) {
                    i = new Intent(this, LiveActivity.class);
                } else {
                    i = new Intent(this, LiveMobileActivity.class);
                }
                startActivity(i);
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
        super.onCreate(bundle);
        setContentView(R.layout.activity_series);
        // Created before the saved sort order is read and before showCategory, which both need it.
        prefsHelper = new LoginStore(this);
        words = AppStorage.getWords(this);

        txtResume = findViewById(R.id.txt_resume);
        txtAll = findViewById(R.id.txt_all);
        txtFavorite = findViewById(R.id.txt_favorite);
        txtSort = findViewById(R.id.txt_sort);
        txtTitle = findViewById(R.id.txt_title);
        txtCount = findViewById(R.id.txt_count);
        txtEmpty = findViewById(R.id.txt_empty);
        categoryGrid = findViewById(R.id.category_grid);
        seriesGrid = findViewById(R.id.series_grid);
        searchInput = findViewById(R.id.search_input);
        sortSpinner = findViewById(R.id.sort_spinner);
        topRowLeft = findViewById(R.id.top_row_left);
        topRowRight = findViewById(R.id.top_row_right);
        findViewById(R.id.txt_home).setOnClickListener(this);
        findViewById(R.id.ly_back).setOnClickListener(this);
        findViewById(R.id.ly_search).setOnClickListener(this);
        findViewById(R.id.txt_live).setOnClickListener(this);
        findViewById(R.id.txt_movie).setOnClickListener(this);

        // All, favourites and recently watched come first, then the playlist's series categories
        // in the user's order. The three header shortcuts open the special ones.
        categories = new ArrayList();
        categories.add(new CategoryModel("all", getString(R.string.series_all)));
        categories.add(new CategoryModel("fav_id", getString(R.string.series_favorites)));
        categories.add(new CategoryModel("resume_id", getString(R.string.series_resume)));
        categories.addAll(CategoryActivity.buildCategories(this, 3));
        // The shortcut indices follow the fixed order above: 0 all, 1 favourites, 2 resume.
        txtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(0);
            }
        });
        txtFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(1);
            }
        });
        txtResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(2);
            }
        });
        // Read before the spinner is set up and before showCategory, so the first query already
        // uses the saved order; defaults to 0.
        sortOrder = prefsHelper.sharedPreferences.getInt("series_order", DEFAULT_INDEX);

        // The adapter starts empty; showCategory fills it.
        seriesAdapter = new SeriesAdapter(this, new ArrayList<SeriesModel>(), new SeriesItemListener(this));
        // The five columns define the first-row test in the DPAD_UP branch.
        seriesGrid.setNumColumns(5);
        seriesGrid.setAdapter(seriesAdapter);
        categoryGrid.setAdapter(new SeriesCategoryAdapter(this, categories));

        // The sort order is selected before the listener is attached, and the listener ignores
        // the position it already holds.
        listItems.clear();
        listItems.addAll(Arrays.asList(getResources().getStringArray(R.array.series_sort_orders)));
        ArrayAdapter sortAdapter = new ArrayAdapter(this, R.layout.item_series_sort, listItems);
        sortSpinner.setAdapter(sortAdapter);
        // A saved position the label array lacks is not selected, leaving the spinner on its first
        // entry.
        if (sortOrder < listItems.size()) {
            sortSpinner.setSelection(sortOrder);
        }
        sortSpinner.setOnItemSelectedListener(new CategorySpinnerListener(this));
        // Each edit of the search box queries the selected category again.
        searchInput.addTextChangedListener(new SeriesSearchTextWatcher(this));

        // The category screen passes the category to open.
        int start = DEFAULT_INDEX;
        // With no extra, or an id no entry has, start stays 0, the all entry.
        String categoryId = getIntent().getStringExtra("category_id");
        for (int i = 0; categoryId != null && i < categories.size(); i++) {
            if (categoryId.equals(((CategoryModel) categories.get(i)).getId())) {
                start = i;
                break;
            }
        }
        // The series grid is filled before the category grid selects the same row; the header is
        // then made unfocusable and focus begins in the category grid.
        showCategory(start);
        categoryGrid.setSelectedPosition(start);
        setNavFocusable(false);
        categoryGrid.requestFocus();
    }

    /**
     * Shows the series of the category at position, in the current sort order and with no text
     * filter.
     */
    public final void showCategory(int position) {
        // An index outside the list clears the results and shows the empty text, but leaves
        // selectedCategoryIndex and categoryGridPosition as they were.
        if (position < 0 || position >= categories.size()) {
            seriesResults = null;
            seriesAdapter.setItems(null);
            txtCount.setText("0");
            txtEmpty.setVisibility(View.VISIBLE);
            return;
        }
        selectedCategoryIndex = position;
        categoryGridPosition = position;
        // Redraws the category grid; the notification is skipped while the grid is computing its
        // layout.
        if (categoryGrid.getAdapter() != null && !categoryGrid.isComputingLayout()) {
            categoryGrid.getAdapter().notifyDataSetChanged();
        }
        CategoryModel category = (CategoryModel) categories.get(position);
        // The text filter is always empty here, so opening a category shows all its series
        // regardless of the search box.
        seriesResults = ContentRepository.getInstance().getSeries(category, "", prefsHelper.isM3uPlaylist(), sortOrder);
        seriesAdapter.setItems(seriesResults);
        seriesGridPosition = DEFAULT_INDEX;
        seriesGrid.setSelectedPosition(DEFAULT_INDEX);
        txtTitle.setText(category.getName());
        // A null result counts as 0 and shows the empty text.
        int count = seriesResults != null ? seriesResults.size() : 0;
        txtCount.setText(String.valueOf(count));
        txtEmpty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches the seven header views together. The header is focusable only while being
     * navigated; otherwise it is off, so default focus moves from the grids and spinner stay out
     * of it.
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
