/*
 * Hosts the global search screen: a search field, a back button, and three horizontal rows for
 * live channels, movies and series. Typing drives GlobalSearchTextWatcher, which writes the result
 * sets and adapters into this activity's public fields and toggles the visibility of each row. Key
 * handling moves focus between the field, the back button and the live row. Both BACK and the back
 * button finish with an empty is_changed result.
 */
package com.ixbeza.iboultraplus.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.ixbeza.iboultraplus.view.LiveHorizontalGridView;

import base.BaseActivity;

import io.realm.RealmResults;

import l2.LiveSearchAdapter;
import l2.MovieSearchAdapter;

import p2.AppStorage;
import p2.LoginStore;

public class SearchActivity extends BaseActivity {

    public EditText searchEdit;
    public ImageButton backButton;
    public LiveHorizontalGridView liveGrid;
    public LiveHorizontalGridView movieGrid;
    public LiveHorizontalGridView seriesGrid;
    public LiveSearchAdapter liveAdapter;
    public MovieSearchAdapter movieAdapter;
    public LoginStore prefs;
    public TextView liveTitle, movieTitle, seriesTitle;
    /**
     * The result sets and adapters are written by GlobalSearchTextWatcher on each non-empty edit
     * and are null until the first search.
     */
    public RealmResults<EPGChannel> liveResults;
    public RealmResults<MovieModel> movieResults;
    public RealmResults<SeriesModel> seriesResults;
    /**
     * Starts as an empty WordModels and is replaced in onCreate only when stored words exist.
     */
    public WordModels words = new WordModels();
    public static final int DEFAULT_POSITION = 0;
    public boolean searching = false;
    public String lastQuery = "";

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // All keys act only on key-down.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // BACK returns an empty "is_changed" extra, so the caller stays in its current
                // section.
                case KeyEvent.KEYCODE_BACK: {
                    Intent resultData = new Intent();
                    resultData.putExtra("is_changed", "");
                    setResult(Activity.RESULT_OK, resultData);
                    finish();
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Only the live row leads back up to the field; UP from the movie or series
                    // rows is left to the superclass.
                    if (liveGrid.hasFocus()) {
                        searchEdit.requestFocus();
                        return true;
                    }
                    break;
                }
                // The back button stays unfocusable until LEFT is pressed from the search
                // field, so the D-pad reaches it only this way.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (searchEdit.hasFocus()) {
                        backButton.setFocusable(true);
                        backButton.requestFocus();
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (backButton.hasFocus()) {
                        backButton.setFocusable(false);
                        searchEdit.requestFocus();
                        return true;
                    }
                    break;
                }
            }
        }
        // Keys not consumed above, including BACK after finish(), still go to the superclass.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        prefs = new LoginStore(this);
        WordModels storedWords = AppStorage.getWords(this);
        if (storedWords != null) {
            words = storedWords;
        }

        searchEdit = findViewById(R.id.search_edit);
        backButton = findViewById(R.id.btn_back);
        liveGrid = findViewById(R.id.live_grid);
        movieGrid = findViewById(R.id.movie_grid);
        seriesGrid = findViewById(R.id.series_grid);
        liveTitle = findViewById(R.id.txt_live_title);
        movieTitle = findViewById(R.id.txt_movie_title);
        seriesTitle = findViewById(R.id.txt_series_title);

        // Each row shows up once a search finds something of its kind.
        liveTitle.setVisibility(View.GONE);
        liveGrid.setVisibility(View.GONE);
        movieTitle.setVisibility(View.GONE);
        movieGrid.setVisibility(View.GONE);
        seriesTitle.setVisibility(View.GONE);
        seriesGrid.setVisibility(View.GONE);

        // The back button does what BACK does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultData = new Intent();
                resultData.putExtra("is_changed", "");
                setResult(Activity.RESULT_OK, resultData);
                finish();
            }
        });
        // The button is unfocusable from the start; the LEFT and RIGHT handling in
        // dispatchKeyEvent turns this on and off.
        backButton.setFocusable(false);
        // The watcher is added after every view is found, because its callback reads the titles
        // and grids.
        searchEdit.addTextChangedListener(new GlobalSearchTextWatcher(this));
        searchEdit.requestFocus();
    }
}
