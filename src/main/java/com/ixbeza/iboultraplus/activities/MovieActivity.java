/*
 * Shows a movie browsing screen with a one-column category grid and a five-column movie grid, both
 * driven by this activity's public fields. onCreate finds the views, fills the sort spinner and
 * builds the category list, then calls showCategory. showCategory asks ContentRepository for the
 * movies of a category with an empty filter and the current sortOrder, and gives the result to the
 * grid adapter. SearchTextWatcher and SortSelectionListener run the same query again with new text
 * or a new order. MovieItemListener handles grid taps by reading categoryIndex, settings and
 * categories from here. dispatchKeyEvent moves D-pad focus between the top bar, the filter and
 * search boxes, the spinner and the two grids, using categoryPosition and moviePosition.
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

import android.app.AlertDialog;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.activities.mobile.LiveMobileActivity;
import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.ixbeza.iboultraplus.view.CustomSpinner;
import com.ixbeza.iboultraplus.view.LiveVerticalGridView;

import base.BaseActivity;

import io.realm.RealmResults;

import callbacks.SeasonCancelListener;
import callbacks.SeasonDialogListener;

import java.util.ArrayList;

import l2.MovieGridAdapter;

import p2.AppStorage;
import p2.ContentRepository;
import p2.LoginStore;

public class MovieActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Position in categories that onCreate shows first.
     */
    public static final int defaultPosition = 0;
    public EditText searchInput;
    public TextView homeText, liveText, seriesText, titleText, searchText, countText, statusText;
    public LiveVerticalGridView categoryGrid, movieGrid;
    public LinearLayout filterLayout, searchLayout;
    public ArrayList<CategoryModel> categories;
    public WordModels words;
    /**
     * Labels from CategoryActivity.sortNames. A spinner position is used as sortOrder and is saved
     * under vod_order.
     */
    public ArrayList listItems = new ArrayList<>();
    public LoginStore settings;
    /**
     * Result list shown in the movie grid. showCategory, the search watcher and the sort listener
     * replace it, and fast-forward reads its size to bound jumps.
     */
    public RealmResults<MovieModel> movies;
    public MovieGridAdapter movieAdapter;
    /**
     * categoryIndex is the category whose movies are loaded and is set only by showCategory.
     * categoryPosition and moviePosition only follow the focused row of each grid for key
     * handling. sortOrder is the spinner position passed to every movie query.
     */
    public int categoryIndex = 0, sortOrder = 0, categoryPosition = 0, moviePosition = 0;
    public CustomSpinner sortSpinner;

    /**
     * Implements a fixed D-pad focus map. Returning true consumes the key so the default focus
     * search does not run, while break leaves the key to super. setFocusableAll(false) makes the
     * top bar and search controls unfocusable while focus is in the lower area, so default focus
     * search cannot land on them. The UP and LEFT branches that go back up set them focusable
     * first, because requestFocus on an unfocusable view does not take focus.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only key-down events are handled, so each press acts once. Every key still
        // reaches super.dispatchKeyEvent unless a branch returns true.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            // Back finishes the screen but still falls through to the default
            // dispatch.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Only the first category row climbs to the filter box. Lower rows move up
                        // inside the grid by default handling.
                        if (this.categoryGrid.hasFocus() && this.categoryPosition == 0) {
                            setFocusableAll(true);
                            this.filterLayout.requestFocus();
                            return true;
                        } else if (this.filterLayout.hasFocus()) {
                            this.homeText.requestFocus();
                            return true;
                        } else if (this.searchLayout.hasFocus()) {
                            this.liveText.requestFocus();
                            return true;
                        } else if (this.movieGrid.hasFocus() && this.moviePosition < 5) {
                            this.sortSpinner.requestFocus();
                            return true;
                        } else if (this.sortSpinner.hasFocus()) {
                            setFocusableAll(true);
                            this.searchText.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (this.homeText.hasFocus()) {
                            this.filterLayout.requestFocus();
                            return true;
                        } else if (this.liveText.hasFocus() || this.seriesText.hasFocus()) {
                            this.searchLayout.requestFocus();
                            return true;
                        } else if (this.searchText.hasFocus() || this.searchInput.hasFocus()) {
                            setFocusableAll(false);
                            this.sortSpinner.requestFocus();
                            return true;
                        } else if (this.filterLayout.hasFocus() || this.searchLayout.hasFocus()) {
                            setFocusableAll(false);
                            this.categoryGrid.requestFocus();
                            return true;
                        } else if (this.sortSpinner.hasFocus()) {
                            this.movieGrid.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (this.sortSpinner.hasFocus()) {
                            setFocusableAll(true);
                            this.searchLayout.requestFocus();
                            return true;
                        } else if (this.homeText.hasFocus() || this.categoryGrid.hasFocus() || this.filterLayout.hasFocus()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (this.categoryGrid.hasFocus()) {
                            this.movieGrid.requestFocus();
                            return true;
                        } else if (this.searchLayout.hasFocus()) {
                            setFocusableAll(false);
                            this.movieGrid.requestFocus();
                            return true;
                        } else if (this.sortSpinner.hasFocus() || this.searchInput.hasFocus()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                        // rewind key: jump ten rows back in the focused grid
                        if (!this.categoryGrid.hasFocus()) {
                            // The guard is >= 10, so the new position is never below 0. A grid
                            // below position 10 does not move.
                            if (this.movieGrid.hasFocus() && this.moviePosition >= 10) {
                                this.moviePosition -= 10;
                                this.movieGrid.setSelectedPosition(this.moviePosition);
                            }
                        } else {
                            // Same guard as the movie grid. For example, category position 12
                            // moves to 2, and position 9 stays.
                            if (this.categoryPosition >= 10) {
                                this.categoryPosition -= 10;
                                this.categoryGrid.setSelectedPosition(this.categoryPosition);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        // fast forward key: jump ten rows ahead in the focused grid
                        if (!this.categoryGrid.hasFocus()) {
                            // The bound of size - 10 keeps position + 10 at most size - 1. With 30
                            // movies, jumps happen only from positions below 20.
                            if (this.movieGrid.hasFocus() && this.moviePosition < this.movies.size() - 10) {
                                this.moviePosition += 10;
                                this.movieGrid.setSelectedPosition(this.moviePosition);
                            }
                        } else if (this.categoryPosition < this.categories.size() - 10) {
                            this.categoryPosition += 10;
                            this.categoryGrid.setSelectedPosition(this.categoryPosition);
                        }
                        break;
                }
            } else {
                finish();
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Handles top-bar clicks. Back and home close the screen. Search opens SearchActivity with
     * is_live false. Live picks the TV or the mobile live screen by AppStorage.isTv. Live and
     * series both finish this screen after starting the next one.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ly_back || id == R.id.txt_home) {
            finish();
        } else if (id == R.id.ly_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("is_live", false);
            startActivity(intent);
        } else if (id == R.id.txt_live) {
            if (AppStorage.isTv(this)) {
                startActivity(new Intent(this, LiveActivity.class));
            } else {
                startActivity(new Intent(this, LiveMobileActivity.class));
            }
            finish();
        } else if (id == R.id.txt_series) {
            startActivity(new Intent(this, SeriesActivity.class));
            finish();
        }
    }

    /**
     * Finds the views, wires the first commit's listeners, builds the category list (all,
     * favourites, recently watched, then the movie categories) and shows the first category.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_movie);
        this.settings = new LoginStore(this);
        this.words = AppStorage.getWords(this);
        this.homeText = findViewById(R.id.txt_home);
        this.liveText = findViewById(R.id.txt_live);
        this.seriesText = findViewById(R.id.txt_series);
        this.titleText = findViewById(R.id.txt_title);
        this.searchText = findViewById(R.id.txt_search);
        this.countText = findViewById(R.id.txt_count);
        this.statusText = findViewById(R.id.txt_status);
        this.searchInput = findViewById(R.id.et_search);
        this.filterLayout = findViewById(R.id.ly_filter);
        this.searchLayout = findViewById(R.id.ly_search);
        this.categoryGrid = findViewById(R.id.category_grid);
        this.movieGrid = findViewById(R.id.movie_grid);
        this.sortSpinner = findViewById(R.id.spinner_sort);
        findViewById(R.id.ly_back).setOnClickListener(this);
        this.homeText.setOnClickListener(this);
        this.liveText.setOnClickListener(this);
        this.seriesText.setOnClickListener(this);
        this.searchLayout.setOnClickListener(this);

        // The saved order is selected before the listener is set, so the first callback sees the
        // same order and does not reload.
        this.sortOrder = this.settings.sharedPreferences.getInt("vod_order", 0);
        this.listItems.addAll(CategoryActivity.sortNames(this));
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.listItems);
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.sortSpinner.setAdapter(sortAdapter);
        // The bound check keeps setSelection from getting a position past the end of the label
        // list.
        if (this.sortOrder < this.listItems.size()) {
            this.sortSpinner.setSelection(this.sortOrder, false);
        }
        this.sortSpinner.setOnItemSelectedListener(new SortSelectionListener(this));
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));

        // This list is the one that categoryIndex, categoryPosition and the category adapter's
        // positions all index into.
        this.categories = CategoryActivity.buildCategories(this, 2);
        CategoryActivity.CategoryAdapter categoryAdapter = new CategoryActivity.CategoryAdapter(this, this.categories, "vod", new CategoryActivity.CategoryListener() {
            @Override
            public void onCategorySelected(int position) {
                // Selection only records the focused row for the key handling. The movie list
                // changes only when a category is clicked.
                MovieActivity.this.categoryPosition = position;
            }

            @Override
            public void onCategoryClick(final int position) {
                // With parental control on, a locked (adult) category asks for the PIN first, as in the category view.
                if (MovieActivity.this.settings.isParentalLockEnabled()
                        && CategoryActivity.isLockedMovieCategory(MovieActivity.this.categories.get(position))) {
                    CategoryActivity.askPin(MovieActivity.this, MovieActivity.this.words, new Runnable() {
                        @Override
                        public void run() {
                            MovieActivity.this.showCategory(position);
                        }
                    });
                } else {
                    MovieActivity.this.showCategory(position);
                }
            }
        });
        this.categoryGrid.setNumColumns(1);
        this.categoryGrid.setAdapter(categoryAdapter);

        // movies has not been assigned yet at this point. The showCategory call below loads the
        // first category into the adapter through setData.
        this.movieAdapter = new MovieGridAdapter(this, this.movies, new MovieItemListener(this));
        this.movieGrid.setNumColumns(5);
        this.movieGrid.setAdapter(this.movieAdapter);
        showCategory(defaultPosition);
        // D-pad navigation starts in the category grid.
        this.categoryGrid.requestFocus();
    }

    /** Loads the movies of the category at the given position into the grid. */
    public final void showCategory(int position) {
        this.categoryIndex = position;
        // The old position belongs to the previous list, so it is reset for the UP and
        // fast-forward checks.
        this.moviePosition = 0;
        CategoryModel category = this.categories.get(position);
        // The query uses an empty filter, so any text in the search box is not applied when
        // switching category.
        this.movies = ContentRepository.getInstance().getMovies(category, "", this.settings.isM3uPlaylist(), this.sortOrder);
        this.movieAdapter.setData(this.movies);
        this.titleText.setText(category.getName());
        this.countText.setText(String.valueOf(this.movies.size()));
        // The status text is shown only when the category has no movies.
        this.statusText.setVisibility(this.movies.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favourite and resume state may have changed on the info or player screen.
        if (this.movieAdapter != null) {
            this.movieAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches LTVApp.movieCategories by id, ignoring case, and the first match wins. With no
     * match it returns the fixed label "UnNamed Category". MovieItemListener uses it for the
     * category_name extra when the playlist is not M3U.
     */
    public final String getCategoryNameById(String categoryId) {
        for (CategoryModel categoryModel : LTVApp.movieCategories) {
            if (categoryId.equalsIgnoreCase(categoryModel.getId())) {
                return categoryModel.getName();
            }
        }
        return "UnNamed Category";
    }

    /**
     * Toggles the top-bar labels and the search and filter controls together. The grids and the
     * sort spinner are not touched, so they stay reachable either way.
     */
    public final void setFocusableAll(boolean focusable) {
        this.homeText.setFocusable(focusable);
        this.liveText.setFocusable(focusable);
        this.seriesText.setFocusable(focusable);
        this.searchText.setFocusable(focusable);
        this.searchInput.setFocusable(focusable);
        this.filterLayout.setFocusable(focusable);
        this.searchLayout.setFocusable(focusable);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. The player type is passed to the OK
     * listener.
     */
    public final void showExternalPlayerDialog(int playerType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.words.getInstall_external_player());
        builder.setMessage(this.words.getWant_external_player());
        builder.setCancelable(false);
        // SeasonDialogListener gets this activity and the player type. Cancel uses the shared
        // SeasonCancelListener.INSTANCE.
        builder.setPositiveButton(this.words.getOk(), new SeasonDialogListener(this, playerType));
        builder.setNegativeButton(this.words.getCancel(), SeasonCancelListener.INSTANCE);
        builder.create().show();
    }
}
