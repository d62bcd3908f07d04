package com.ixbeza.iboultraplus.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import callbacks.FavoriteAddedCallback;
import callbacks.SeriesClickListener;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.firetvultrap.SecureStrings;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.iboultraplus.models.WordModels;

import data.AppStorage;
import data.ContentRepository;
import data.LoginStore;

import brivanix.fox.sckit.VMPPBridge;

import utils.DateUtils;

/**
 * Details screen for one series: play, favorite and trailer actions.
 */
public class SeriesInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;
    public String seriesId = "";
    public SeriesModel seriesModel;

    public boolean isFavorite = false;
    public String imageUrl = "";

    public ImageView backdropImage, posterImage, favIcon;
    public ImageButton backButton;
    public RelativeLayout playRow, favRow, trailerRow;
    public TextView titleText, yearText, genreText, ratingText, plotText,
            castText, directorText, durationText, releaseText,
            countText, seasonText, languageText;
    public SimpleRatingBar ratingBar;

    public WordModels words = new WordModels();
    public LoginStore prefsHelper;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Action 0 is ACTION_DOWN; the key codes are 19 DPAD_UP, 20 DPAD_DOWN, 21 DPAD_LEFT and 22
        // DPAD_RIGHT.
        if (event.getAction() == 0) {
            switch (event.getKeyCode()) {
                default:
                    break;
                case 19:
                    // The back button is focusable only while it holds focus, so it is made
                    // focusable just before focus moves to it.
                    if (this.playRow.hasFocus() || this.favRow.hasFocus() || this.trailerRow.hasFocus()) {
                        this.backButton.setFocusable(true);
                        this.backButton.requestFocus();
                        return true;
                    }
                    break;
                case 20:
                case 22:
                    // Down and right from the back button both go to the play row, and the button
                    // stops being focusable.
                    if (this.backButton.hasFocus()) {
                        this.backButton.setFocusable(false);
                        this.playRow.requestFocus();
                        return true;
                    }
                    break;
                case 21:
                    if (this.playRow.hasFocus()) {
                        this.backButton.setFocusable(true);
                        this.backButton.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
            return;
        }
        if (id == R.id.btn_fav) {
            // The icon and the flag change before the repository call returns, so the star
            // reflects the new state at once.
            if (this.isFavorite) {
                this.isFavorite = false;
                this.favIcon.setImageResource(R.drawable.ic_star);
                this.favIcon.setColorFilter(getResources().getColor(R.color.white));
                ContentRepository.getInstance().setFavorite(this.seriesModel.getName(), false, new SeriesClickListener(this, 10));
                return;
            } else {
                this.isFavorite = true;
                this.favIcon.setImageResource(R.drawable.ic_star_selected);
                this.favIcon.setColorFilter(getResources().getColor(R.color.yellow));
                ContentRepository.getInstance().setFavorite(this.seriesModel.getName(), true, new FavoriteAddedCallback(this));
                return;
            }
        }
        // Ids other than back, favorite, play and trailer fall through to the final return and do
        // nothing.
        if (id != R.id.btn_play) {
            if (id == R.id.btn_trailer) {
                String youtubeId = this.seriesModel.getYoutube();
                // A null or empty trailer id gives the "no trailer" toast.
                if (youtubeId != null && !youtubeId.isEmpty()) {
                    boolean isTv = AppStorage.isTv(this);
                    String action = SecureStrings.trailerIntentAction();
                    if (isTv) {
                        // On TV the trailer intent is aimed at an installed YouTube app package;
                        // if none is found, the user is asked to install it.
                        DateUtils.AppInfo youtubeApp = DateUtils.findYoutubeApp(this);
                        if (youtubeApp != null) {
                            Intent intent = new Intent(action, Uri.parse(SecureStrings.trailerUriPrefix() + youtubeId));
                            intent.setPackage(youtubeApp.packageName);
                            startActivity(intent);
                            return;
                        }
                        Toast.makeText(this, "Please install youtube App.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // On mobile, failures to start the vnd.youtube intent, such as no app to
                        // handle it, are dropped silently.
                        try {
                            Intent intent = new Intent(action, Uri.parse("vnd.youtube:" + youtubeId));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        } catch (Exception e) {
                            return;
                        }
                        return;
                    }
                }
                Toast.makeText(this, this.words.getNo_trailer(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Intent intent = new Intent(this, SeasonActivity.class);
        intent.putExtra("series_name", this.seriesModel.getName());
        // The series id is sent only when not in playlist mode; in playlist mode the season screen
        // gets the name alone.
        if (!this.prefsHelper.isPlaylistMode()) {
            intent.putExtra("series_id", this.seriesModel.getSeries_id());
        }
        // An empty imageUrl means no image, so the extra is left out.
        if (!this.imageUrl.isEmpty()) {
            intent.putExtra("image_url", this.imageUrl);
        }
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        VMPPBridge.i_L_V(775, this, bundle);
    }
}
