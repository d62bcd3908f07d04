/*
 * Shows the details of one series and starts its seasons, trailer or favourite change. onCreate
 * finds the SeriesModel in the Realm database by series_id, then by name, or builds a bare one
 * from the intent, and fills the views from it. For non-M3U playlists with an id it then fetches
 * get_series_info on a background thread and hands the answer to showInfo on the UI thread, which
 * may fill in the trailer id and image URL that onClick later uses. The back button stays
 * unfocusable except while dispatchKeyEvent moves focus onto it.
 */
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

import com.bumptech.glide.Glide;

import base.BaseActivity;

import callbacks.FavoriteAddedCallback;
import callbacks.SeriesClickListener;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.firetvultrap.SecureStrings;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.iboultraplus.models.WordModels;

import network.JsonRequest;

import p2.AppStorage;
import p2.ContentRepository;
import p2.LoginStore;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import t2.DateUtils;

public class SeriesInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;
    /**
     * An empty id means unknown; it blocks both the lookup by id and the server request.
     */
    public String seriesId = "";
    public SeriesModel seriesModel;

    /**
     * Mirrors the star icon; onClick flips it and the icon before asking the repository to save
     * the change.
     */
    public boolean isFavorite = false;
    /**
     * Taken from the intent, else the series' stream icon, else the server cover; passed on to
     * SeasonActivity when not empty.
     */
    public String imageUrl = "";

    public ImageView backdropImage, posterImage, favIcon;
    public ImageButton backButton;
    public RelativeLayout playRow, favRow, trailerRow;
    public TextView titleText, yearText, genreText, ratingText, plotText,
            castText, directorText, durationText, releaseText,
            countText, seasonText, languageText;
    public SimpleRatingBar ratingBar;

    /**
     * Starts as a fresh WordModels so the no-trailer message has an object even when no stored
     * words exist.
     */
    public WordModels words = new WordModels();
    public LoginStore prefsHelper;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                default:
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from any of the three action rows goes to the back button, which is made
                    // focusable first.
                    if (this.playRow.hasFocus() || this.favRow.hasFocus() || this.trailerRow.hasFocus()) {
                        this.backButton.setFocusable(true);
                        this.backButton.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Leaving the back button by down or right makes it unfocusable again and
                    // returns to the play row.
                    if (this.backButton.hasFocus()) {
                        this.backButton.setFocusable(false);
                        this.playRow.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left reaches the back button only from the play row.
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
            // Favourites are keyed by the series name; adding and removing pass different
            // callbacks to ContentRepository.
            if (this.isFavorite) {
                this.isFavorite = false;
                this.favIcon.setImageResource(R.drawable.ic_star);
                this.favIcon.setColorFilter(getResources().getColor(R.color.white));
                ContentRepository.getInstance().setSeriesFavorite(this.seriesModel.getName(), false, new SeriesClickListener(this));
                return;
            } else {
                this.isFavorite = true;
                this.favIcon.setImageResource(R.drawable.ic_star_selected);
                this.favIcon.setColorFilter(getResources().getColor(R.color.yellow));
                ContentRepository.getInstance().setSeriesFavorite(this.seriesModel.getName(), true, new FavoriteAddedCallback(this));
                return;
            }
        }
        // Ids other than play end here; a click on neither the trailer nor play does nothing.
        if (id != R.id.btn_play) {
            if (id == R.id.btn_trailer) {
                String youtubeId = this.seriesModel.getYoutube();
                // A null or empty trailer id falls through to the no-trailer message.
                if (youtubeId != null && !youtubeId.isEmpty()) {
                    boolean isTv = AppStorage.isTv(this);
                    String action = SecureStrings.trailerIntentAction();
                    if (isTv) {
                        // On TV the trailer intent goes only to the package findYoutubeApp
                        // returns; when it returns null, a toast asks for the app.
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
                        // On mobile, a failure to start the vnd.youtube intent, such as no app to
                        // handle it, asks for the YouTube app as on TV.
                        try {
                            Intent intent = new Intent(action, Uri.parse("vnd.youtube:" + youtubeId));
                            // Opens in a new task that replaces any existing one and stays out of
                            // the recent apps list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(this, "Please install youtube App.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    }
                }
                Toast.makeText(this, this.words.getNo_trailer(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Play opens SeasonActivity with the name; the id is added only for non-M3U playlists and
        // the image only when one is known.
        Intent intent = new Intent(this, SeasonActivity.class);
        intent.putExtra("series_name", this.seriesModel.getName());
        if (!this.prefsHelper.isM3uPlaylist()) {
            intent.putExtra("series_id", this.seriesModel.getSeries_id());
        }
        if (!this.imageUrl.isEmpty()) {
            intent.putExtra("image_url", this.imageUrl);
        }
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_series_info);
        // Created before any isM3uPlaylist check.
        prefsHelper = new LoginStore(this);
        WordModels storedWords = AppStorage.getWords(this);
        // A missing stored word set keeps the default one.
        if (storedWords != null) {
            words = storedWords;
        }

        backButton = findViewById(R.id.btn_back);
        favRow = findViewById(R.id.btn_fav);
        playRow = findViewById(R.id.btn_play);
        trailerRow = findViewById(R.id.btn_trailer);
        favIcon = findViewById(R.id.image_fav);
        backdropImage = findViewById(R.id.image_backdrop);
        posterImage = findViewById(R.id.image_poster);
        titleText = findViewById(R.id.txt_title);
        yearText = findViewById(R.id.txt_year);
        genreText = findViewById(R.id.txt_genre);
        ratingText = findViewById(R.id.txt_rating);
        plotText = findViewById(R.id.txt_plot);
        castText = findViewById(R.id.txt_cast);
        directorText = findViewById(R.id.txt_director);
        durationText = findViewById(R.id.txt_duration);
        releaseText = findViewById(R.id.txt_release);
        countText = findViewById(R.id.txt_count);
        seasonText = findViewById(R.id.txt_season);
        languageText = findViewById(R.id.txt_language);
        ratingBar = findViewById(R.id.rating_bar);
        backButton.setOnClickListener(this);
        favRow.setOnClickListener(this);
        playRow.setOnClickListener(this);
        trailerRow.setOnClickListener(this);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String categoryName = intent.getStringExtra("category_name");
        if (intent.getStringExtra("series_id") != null) {
            seriesId = intent.getStringExtra("series_id");
        }
        if (intent.getStringExtra("image_url") != null) {
            imageUrl = intent.getStringExtra("image_url");
        }
        // The series is looked up by id, and by name when the id is unknown (M3U playlists).
        io.realm.Realm realm = ContentRepository.getInstance().realm;
        if (!seriesId.isEmpty()) {
            // findFirst returns null when nothing matches, which lets the name lookup run next.
            seriesModel = realm.where(SeriesModel.class).equalTo("series_id", seriesId).findFirst();
        }
        if (seriesModel == null && name != null) {
            seriesModel = realm.where(SeriesModel.class).equalTo("name", name).findFirst();
        }
        if (seriesModel == null) {
            // The bare model lets the screen show the intent's name and keeps later calls on
            // seriesModel from meeting a null reference.
            seriesModel = new SeriesModel();
            seriesModel.name = name != null ? name : "";
            seriesModel.series_id = seriesId;
        }
        if (imageUrl.isEmpty() && seriesModel.getStream_icon() != null) {
            imageUrl = seriesModel.getStream_icon();
        }

        // The star starts from the stored favourite flag.
        isFavorite = seriesModel.is_favorite;
        favIcon.setImageResource(isFavorite ? R.drawable.ic_star_selected : R.drawable.ic_star);
        favIcon.setColorFilter(getResources().getColor(isFavorite ? R.color.yellow : R.color.white));

        titleText.setText(seriesModel.getName());
        String releaseDate = seriesModel.getReleaseDate();
        // The year is the first four characters of the release text; shorter or missing text
        // leaves both the year and release views unset.
        if (releaseDate != null && releaseDate.length() >= 4) {
            yearText.setText(releaseDate.substring(0, 4));
            releaseText.setText(releaseDate);
        }
        String genre = seriesModel.getGenre();
        // Genre falls back to the category name from the intent, then to empty text.
        genreText.setText(genre != null && !genre.isEmpty() ? genre : (categoryName != null ? categoryName : ""));
        if (!imageUrl.isEmpty()) {
            Glide.with(this).load(imageUrl).into(posterImage);
        }

        // Details, seasons and episode counts come from the server; M3U playlists have none.
        if (!prefsHelper.isM3uPlaylist() && !seriesId.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The id goes through JsonRequest.encode into the query; a null answer leaves
                    // the locally filled views as they are.
                    final JSONObject result = JsonRequest.getJson(prefsHelper.playerApi("get_series_info&series_id=" + JsonRequest.encode(seriesId)));
                    if (result != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update when the screen is already closing, since the
                                // request can finish after it.
                                if (!isFinishing()) {
                                    showInfo(result);
                                }
                            }
                        });
                    }
                }
            }).start();
        }

        // Focus starts on the play row with the back button out of the focus order.
        backButton.setFocusable(false);
        playRow.requestFocus();
    }

    /** Fills the detail views from a get_series_info answer; missing values leave a view as it is. */
    public final void showInfo(JSONObject result) {
        JSONObject info = result.optJSONObject("info");
        if (info != null) {
            setIfPresent(titleText, info.optString("name"), "%s");
            // Prefers releaseDate and falls back to release_date; when both are absent optString
            // yields empty text, which fails the length test.
            String releaseDate = info.optString("releaseDate", info.optString("release_date"));
            if (releaseDate.length() >= 4) {
                yearText.setText(releaseDate.substring(0, 4));
                releaseText.setText(releaseDate);
            }
            setIfPresent(genreText, info.optString("genre"), "%s");
            setIfPresent(ratingText, info.optString("rating"), "%s");
            setIfPresent(plotText, info.optString("plot"), "%s");
            // Labelled fields insert the value into a format string resource through setIfPresent.
            setIfPresent(castText, info.optString("cast"), getString(R.string.series_cast));
            setIfPresent(directorText, info.optString("director"), getString(R.string.series_director));
            setIfPresent(durationText, info.optString("episode_run_time"), getString(R.string.series_duration));
            setIfPresent(languageText, info.optString("language"), "%s");
            // A missing rating_5based gives 0 stars.
            ratingBar.setRating((float) info.optDouble("rating_5based", 0));
            String youtube = info.optString("youtube_trailer");
            String current = seriesModel.getYoutube();
            // The server trailer id only fills in a missing local one; the trailer click reads it
            // from seriesModel.
            if (!youtube.isEmpty() && (current == null || current.isEmpty())) {
                seriesModel.youtube = youtube;
            }
            String cover = info.optString("cover");
            // The cover is used only when no image URL is known yet, and it is then also passed to
            // SeasonActivity on play.
            if (imageUrl.isEmpty() && !cover.isEmpty()) {
                imageUrl = cover;
                Glide.with(this).load(cover).into(posterImage);
            }
            JSONArray backdrops = info.optJSONArray("backdrop_path");
            // Only the first backdrop path is loaded, and only when it is not empty.
            if (backdrops != null && backdrops.length() > 0 && !backdrops.optString(0).isEmpty()) {
                Glide.with(this).load(backdrops.optString(0)).into(backdropImage);
            }
        }
        // Each key of episodes counts as one season and its array length adds to the episode
        // total; keys with 10 and 8 entries give 2 seasons and 18 episodes. A key without an array
        // still counts as a season with 0 episodes.
        JSONObject episodes = result.optJSONObject("episodes");
        int seasons = 0;
        int total = 0;
        if (episodes != null) {
            Iterator<String> keys = episodes.keys();
            while (keys.hasNext()) {
                JSONArray list = episodes.optJSONArray(keys.next());
                seasons++;
                total += list != null ? list.length() : 0;
            }
        }
        // Without an episodes object both counts show 0.
        seasonText.setText(getString(R.string.series_seasons, seasons));
        countText.setText(getString(R.string.series_episodes, total));
    }

    /**
     * Skips null, empty text and the text "null", which org.json's optString returns for a JSON
     * null, so the view keeps its earlier text.
     */
    private static void setIfPresent(TextView view, String value, String format) {
        if (value != null && !value.isEmpty() && !value.equals("null")) {
            view.setText(String.format(format, value));
        }
    }
}
