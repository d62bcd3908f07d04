package com.ixbeza.iboultraplus.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixbeza.iboultraplus.models.EPGChannel;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.ixbeza.iboultraplus.view.LiveHorizontalGridView;

import e.BaseActivity;

import io.realm.u0_2;

import l2.LiveSearchAdapter;
import l2.MovieSearchAdapter;

import brivanix.fox.sckit.VMPPBridge;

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
    public u0_2<EPGChannel> liveResults;
    public u0_2<MovieModel> movieResults;
    public u0_2<SeriesModel> seriesResults;
    public WordModels words = new WordModels();
    public static final int DEFAULT_POSITION = 0;
    public boolean searching = false;
    public String lastQuery = "";

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // All keys act only on key-down (action 0).
        if (event.getAction() == 0) {
            switch (event.getKeyCode()) {
                // BACK (4) returns an empty "is_changed" extra, so the caller stays in its current
                // section.
                case 4: {
                    Intent resultData = new Intent();
                    resultData.putExtra("is_changed", "");
                    setResult(Activity.RESULT_OK, resultData);
                    finish();
                    break;
                }
                case 19: {
                    if (liveGrid.hasFocus()) {
                        searchEdit.requestFocus();
                        return true;
                    }
                    break;
                }
                // The back button stays unfocusable until LEFT (21) is pressed from the search
                // field, so the D-pad reaches it only this way.
                case 21: {
                    if (searchEdit.hasFocus()) {
                        backButton.setFocusable(true);
                        backButton.requestFocus();
                        return true;
                    }
                    break;
                }
                case 22: {
                    if (backButton.hasFocus()) {
                        // The back button is made unfocusable again when focus leaves it, which
                        // keeps it out of normal navigation.
                        backButton.setFocusable(false);
                        searchEdit.requestFocus();
                        return true;
                    }
                    break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        VMPPBridge.i_L_V(716, this, savedInstanceState);
    }
}
