/*
 * Shows the movies of one category in a six-column grid, with a search box, a sort spinner and top
 * links to home, live and series. onCreate builds the category list, picks the requested category,
 * restores the saved sort order and wires three helpers. MovieOrderSpinnerListener and
 * MovieSearchTextWatcher reload movies into the shared movies and movieAdapter fields, and
 * MovieItemClickListener handles taps and writes the grid position into gridPosition.
 * dispatchKeyEvent uses that position to move focus between the grid and the top controls, which
 * are made unfocusable when focus returns to the grid, and to page by two rows. Section links
 * return their choice to the caller in the is_changed extra.
 */
package com.ixbeza.iboultraplus.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.apps.LTVApp;
import com.ixbeza.iboultraplus.models.CategoryModel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.ixbeza.iboultraplus.view.CustomSpinner;
import com.ixbeza.iboultraplus.view.LiveVerticalGridView;

import base.BaseActivity;

import io.realm.RealmResults;

import j2.CancelClickListener;
import j2.OkClickListener;

import java.util.ArrayList;

import l2.MovieGridAdapter;

import p2.AppStorage;
import p2.ContentRepository;
import p2.LoginStore;

public class MovieSecondActivity extends BaseActivity implements View.OnClickListener {

    public LiveVerticalGridView movieGrid;
    public TextView txtHome, txtBack, txtMovie, txtLive, txtSeries, txtSearchLabel;
    public EditText searchEdit;
    public CustomSpinner orderSpinner;

    /**
     * Sort order names for the spinner, filled from CategoryActivity.sortNames.
     */
    public ArrayList items = new ArrayList();
    /**
     * Categories from CategoryActivity.buildCategories; categoryIndex points into this list.
     */
    public ArrayList categories;
    public MovieGridAdapter movieAdapter;
    /**
     * Current query result shown in the grid, replaced on each search or sort change.
     */
    public RealmResults<MovieModel> movies;
    public static final int DEFAULT_POSITION = 0;
    public int categoryIndex = 0;
    public int sortIndex = 0;
    /**
     * Selected grid position, written by MovieItemClickListener.onPositionSelected and used by the
     * first-row and paging checks.
     */
    public int gridPosition = 0;
    public LoginStore prefs;
    public WordModels words;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here, so each press acts once
        // and key-up passes straight to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // BACK finishes the activity without setting a result; the event
            // still reaches the superclass afterwards.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // UP leaves the grid for the top controls only from the first row,
                    // positions 0 to 5, which assumes the grid is six columns wide.
                    if (movieGrid.hasFocus() && gridPosition < 6) {
                        setControlsFocusable(true);
                        orderSpinner.requestFocus();
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // DOWN from the spinner makes the top controls unfocusable again, so
                    // focus cannot slip back to them from the grid.
                    if (orderSpinner.hasFocus()) {
                        setControlsFocusable(false);
                        movieGrid.requestFocus();
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Consuming LEFT on these edge controls keeps focus from leaving the
                    // control row.
                    if (txtSearchLabel.hasFocus() || orderSpinner.hasFocus()) {
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Consuming RIGHT on these edge controls keeps focus from leaving the
                    // control row.
                    if (orderSpinner.hasFocus() || searchEdit.hasFocus()) {
                        return true;
                    }
                } else if (keyCode != KeyEvent.KEYCODE_MEDIA_REWIND) {
                    // Page down through the grid
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && movieGrid.hasFocus() && gridPosition < movies.size() - 12) {
                        gridPosition += 12;
                        movieGrid.setSelectedPosition(gridPosition);
                    }
                } else if (movieGrid.hasFocus() && gridPosition >= 12) {
                    // Page up through the grid
                    gridPosition -= 12;
                    movieGrid.setSelectedPosition(gridPosition);
                }
            } else {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.txt_home:
                // Home, live and series each return RESULT_OK with their name in is_changed. Back
                // and the movie label finish without setting a result.
                intent = new Intent();
                intent.putExtra("is_changed", "home");
                setResult(Activity.RESULT_OK, intent);
                // falls through to finish
            case R.id.txt_back:
            case R.id.txt_movie:
                finish();
                break;

            case R.id.txt_live:
                intent = new Intent();
                intent.putExtra("is_changed", "live");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            case R.id.txt_series:
                intent = new Intent();
                intent.putExtra("is_changed", "series");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Shows one movie category, chosen on the category screen by the "category_id" extra, with
     * its search box and sort spinner.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_second);
        prefs = new LoginStore(this);
        words = AppStorage.getWords(this);
        txtHome = findViewById(R.id.txt_home);
        txtBack = findViewById(R.id.txt_back);
        txtMovie = findViewById(R.id.txt_movie);
        txtLive = findViewById(R.id.txt_live);
        txtSeries = findViewById(R.id.txt_series);
        txtSearchLabel = findViewById(R.id.txt_search);
        searchEdit = findViewById(R.id.et_search);
        orderSpinner = findViewById(R.id.spinner_sort);
        movieGrid = findViewById(R.id.movie_grid);
        txtHome.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        txtMovie.setOnClickListener(this);
        txtLive.setOnClickListener(this);
        txtSeries.setOnClickListener(this);

        categories = CategoryActivity.buildCategories(this, 2);
        // If no category has the id from the intent, including a null id, the loop leaves
        // categoryIndex at 0.
        String categoryId = getIntent().getStringExtra("category_id");
        for (int i = 0; i < categories.size(); i++) {
            if (((CategoryModel) categories.get(i)).getId().equals(categoryId)) {
                categoryIndex = i;
                break;
            }
        }
        txtMovie.setText(((CategoryModel) categories.get(categoryIndex)).getName());

        // The saved order is selected before the listener is set, so the first callback sees the
        // same order and does not reload.
        sortIndex = prefs.sharedPreferences.getInt("vod_order", 0);
        items.addAll(CategoryActivity.sortNames(this));
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderSpinner.setAdapter(sortAdapter);
        // A saved order beyond the list leaves the spinner on its first entry, while sortIndex
        // keeps the saved value that the reload query then receives.
        if (sortIndex < items.size()) {
            orderSpinner.setSelection(sortIndex, false);
        }
        orderSpinner.setOnItemSelectedListener(new MovieOrderSpinnerListener(this));
        searchEdit.addTextChangedListener(new MovieSearchTextWatcher(this));

        // The first load uses an empty search string, so the whole category is shown.
        movies = ContentRepository.getInstance().getMovies((CategoryModel) categories.get(categoryIndex), "", prefs.isM3uPlaylist(), sortIndex);
        movieAdapter = new MovieGridAdapter(this, movies, new MovieItemClickListener(this));
        // Six columns match the first-row test (below 6) and the 12-item page size in
        // dispatchKeyEvent.
        movieGrid.setNumColumns(6);
        movieGrid.setAdapter(movieAdapter);
        // Top controls start unfocusable, so focus stays in the grid until UP is pressed from the
        // first row.
        setControlsFocusable(false);
        movieGrid.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favourite and resume state may have changed on the info or player screen.
        if (movieAdapter != null) {
            movieAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares the id, ignoring case, against the app-wide movie category list and returns the
     * first match's name. It returns "UnNamed Category" when nothing matches, including when the
     * list is empty.
     */
    public final String getCategoryName(String category_id) {
        ArrayList<CategoryModel> categoryModels = LTVApp.movieCategories;
        for (int i = 0; i < categoryModels.size(); i++) {
            if (category_id.equalsIgnoreCase(categoryModels.get(i).getId())) {
                return categoryModels.get(i).getName();
            }
        }
        return "UnNamed Category";
    }


    /**
     * Toggles the top controls together and leaves the grid as it is, which is how focus is fenced
     * between the two areas.
     */
    public final void setControlsFocusable(boolean focusable) {
        txtHome.setFocusable(focusable);
        txtBack.setFocusable(focusable);
        txtMovie.setFocusable(focusable);
        txtLive.setFocusable(focusable);
        searchEdit.setFocusable(focusable);
        txtSearchLabel.setFocusable(focusable);
        orderSpinner.setFocusable(focusable);
        txtSeries.setFocusable(focusable);
    }
    /**
     * Called by MovieItemClickListener when an external player can't be started. The dialog is not
     * cancelable, so the user must pick OK or Cancel, and OkClickListener receives the player
     * type.
     */
    public final void showExternalPlayerDialog(int playerType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(words.getInstall_external_player());
        builder.setMessage(words.getWant_external_player());
        builder.setCancelable(false);
        builder.setPositiveButton(words.getOk(), new OkClickListener(this, playerType));
        builder.setNegativeButton(words.getCancel(), CancelClickListener.INSTANCE);
        builder.create().show();
    }

}
