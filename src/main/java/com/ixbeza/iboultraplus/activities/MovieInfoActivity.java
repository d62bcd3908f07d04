package com.ixbeza.iboultraplus.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.firetvultrap.Sec1a91aebc1b90ad8294b7c523b885d7;
import com.ixbeza.iboultraplus.activities.mobile.MovieMobilePlayer;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.iboultraplus.models.WordModels;
import com.vallavel.DownloadHelper;

import app.ui.MovieInfoFragment;

import network.JsonRequest;

import org.json.JSONObject;

import p2.AppStorage;
import p2.ContentRepository;
import p2.LoginStore;

/**
 * Details of one movie (extras "name", "stream_id", "category_name", optional "image_url" and
 * "Ixbeza_autoplay"): poster, plot and details (Xtream: the player API's vod info), play,
 * favourite and, on phones, download.
 */
public class MovieInfoActivity extends FragmentActivity implements View.OnClickListener {
    public ImageView posterImage;
    public TextView txtName, txtCategory, txtDetails, txtPlot;
    public Button btnPlay, btnFavorite, btnBack, btnInfo;
    public LoginStore prefs;
    public WordModels words;
    public MovieModel movie;
    /**
     * plot and details start as "" so the info dialog gets empty text, not null, until vod info
     * arrives. For M3U playlists it never arrives.
     */
    public String name, streamId, categoryName, image, plot = "", details = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_movie_info);
        this.prefs = new LoginStore(this);
        this.words = AppStorage.getWords(this);
        this.posterImage = findViewById(R.id.image_poster);
        this.txtName = findViewById(R.id.txt_name);
        this.txtCategory = findViewById(R.id.txt_category);
        this.btnPlay = findViewById(R.id.btn_play);
        this.btnFavorite = findViewById(R.id.btn_fav);
        this.btnBack = findViewById(R.id.btn_back);
        this.btnInfo = findViewById(R.id.btn_info);
        this.txtDetails = findViewById(R.id.txt_details);
        this.txtPlot = findViewById(R.id.txt_plot);
        this.btnInfo.setOnClickListener(this);
        this.btnPlay.setOnClickListener(this);
        this.btnFavorite.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);

        Intent intent = getIntent();
        this.name = intent.getStringExtra("name");
        this.streamId = intent.getStringExtra("stream_id");
        this.categoryName = intent.getStringExtra("category_name");
        // A null movie (neither the id nor the name is stored) hides the favourite button. It also
        // leaves play() with no address, so the built-in player is opened.
        this.movie = findMovie(this.streamId, this.name);
        this.txtName.setText(this.name);
        this.txtCategory.setText(this.categoryName);
        // The stored icon comes first. The "image_url" extra is only a fallback when there is no
        // movie or its icon is empty.
        this.image = this.movie != null ? this.movie.getStream_icon() : null;
        if (this.image == null || this.image.isEmpty()) {
            this.image = intent.getStringExtra("image_url");
        }
        // With no address nothing is loaded, and the poster view stays as the layout made it.
        if (this.image != null && !this.image.isEmpty()) {
            Glide.with(this).load(this.image).into(this.posterImage);
        }
        showFavorite();
        loadVodInfo();
        DownloadHelper.attachMovie(this, this.movie, this.prefs);
        this.btnPlay.requestFocus();
        // Autoplay starts only after the screen is filled in, so going back from the player shows
        // complete details.
        if (intent.getBooleanExtra("Ixbeza_autoplay", false)) {
            play();
        }
    }

    /** The stored movie with this stream id, else with this name, else null. */
    public static MovieModel findMovie(String streamId, String name) {
        ContentRepository repository = ContentRepository.getInstance();
        MovieModel found = null;
        // The stream id is tried first. The name is only a fallback, and it gives the first match
        // when several movies share a name.
        if (streamId != null) {
            found = repository.realm.where(MovieModel.class).equalTo("stream_id", streamId).findFirst();
        }
        if (found == null && name != null) {
            found = repository.realm.where(MovieModel.class).equalTo("name", name).findFirst();
        }
        return found;
    }

    /** Xtream: asks the player API for the movie's vod info and shows its plot and details. */
    public final void loadVodInfo() {
        // M3U playlists have no player API, and without a stream id there is nothing to ask for.
        if (this.prefs.isM3uPlaylist() || this.streamId == null) {
            return;
        }
        // The id is encoded because it becomes part of the query string.
        final String address = this.prefs.playerApi("get_vod_info&vod_id=" + JsonRequest.encode(this.streamId));
        // The request runs off the main thread, and the views are only touched via runOnUiThread.
        // With no answer or no "info" object, plot and details stay empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = JsonRequest.getJson(address);
                final JSONObject info = answer == null ? null : answer.optJSONObject("info");
                if (info != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showVodInfo(info);
                        }
                    });
                }
            }
        }).start();
    }

    /** Details are genre, duration and rating, those the answer has, joined by dots. */
    public final void showVodInfo(JSONObject info) {
        StringBuilder line = new StringBuilder();
        // optString gives "" for a missing key, and such keys are skipped. Genre "Drama", no
        // duration, rating "7.5" gives "Drama  ·  7.5".
        for (String key : new String[]{"genre", "duration", "rating"}) {
            String value = info.optString(key);
            if (!value.isEmpty()) {
                line.append(line.length() > 0 ? "  ·  " : "").append(value);
            }
        }
        this.details = line.toString();
        this.plot = info.optString("plot");
        this.txtDetails.setText(this.details);
        this.txtPlot.setText(this.plot);
    }

    /**
     * The button shows only for a stored movie, and its label follows is_favorite.
     */
    public final void showFavorite() {
        this.btnFavorite.setVisibility(this.movie == null ? View.GONE : View.VISIBLE);
        if (this.movie != null) {
            this.btnFavorite.setText(this.movie.is_favorite ? R.string.movies_remove_favorite : R.string.movies_add_favorite);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_info) {
            // The dialog gets plot and details as they are now, which is empty before the vod info
            // has come.
            MovieInfoFragment fragment = new MovieInfoFragment();
            fragment.name = this.name;
            fragment.description = this.plot;
            fragment.resolution = this.details;
            fragment.imageUrl = this.image;
            fragment.show(getSupportFragmentManager(), "fragment_movie_info");
        } else if (id == R.id.btn_play) {
            play();
        } else if (id == R.id.btn_fav && this.movie != null) {
            // The label is refreshed only in the callback, after the repository has finished.
            ContentRepository.getInstance().updateFavorite(this.movie.getName(), this.movie.is_favorite, new ContentRepository.Callback() {
                @Override
                public void onDone() {
                    showFavorite();
                }
            });
        }
    }

    /**
     * Plays with the chosen player: 0 built-in, 3 the advanced player, anything else an external
     * app, with the built-in player when none can take the stream.
     */
    public final void play() {
        // 0 is the built-in player, 3 the advanced player, and any other value an external app.
        // Without a stored movie url stays null and the built-in player is used.
        int playerType = this.prefs.getPlayerType();
        String url = null;
        if (this.movie != null) {
            url = this.prefs.isM3uPlaylist() ? this.movie.getUrl() : AppStorage.buildMovieUrl(this.prefs.getServerUrl(), this.prefs.getUsername(), this.prefs.getPassword(), this.movie.getStream_id(), this.movie.getExtension());
        }
        if (url != null && playerType == 3) {
            DownloadHelper.openAdvancedUrl(this, url);
            return;
        }
        if (url != null && playerType != 0) {
            // If no installed app handles this intent, the exception is swallowed and the built-in
            // player below is used.
            try {
                Intent external = new Intent(Sec1a91aebc1b90ad8294b7c523b885d7.sckitDecrypt219());
                external.setDataAndType(Uri.parse(url), "video/*");
                external.putExtra("title", this.name);
                startActivity(external);
                return;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        // The player gets name and stream id and finds the movie itself. "description" is always
        // sent empty.
        Intent intent = AppStorage.isTv(this) ? new Intent(this, MoviePlayerActivity.class) : new Intent(this, MovieMobilePlayer.class);
        intent.putExtra("name", this.name);
        intent.putExtra("stream_id", this.streamId);
        intent.putExtra("description", "");
        intent.putExtra("category_name", this.categoryName);
        startActivity(intent);
    }
}
