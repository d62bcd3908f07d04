package com.ixbeza.iboultraplus.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.iboultraplus.models.MovieModel;
import com.ixbeza.shadeedapp.IxbezaHomeBinder;

import io.realm.Realm;

import p2.AppStorage;
import p2.ContentRepository;
import p2.LoginStore;

/**
 * Built-in movie player (TV). Extras "name", "stream_id", "category_name" (plus "description",
 * "image_url", "Ixbeza_autoplay"). It resumes at the saved position and, while playing, keeps
 * the movie's position, percent watched and "recently watched" mark.
 */
public class MoviePlayerActivity extends Activity {
    public StyledPlayerView playerView;
    public ExoPlayer player;
    public MovieModel movie;
    public LoginStore prefs;
    public String name;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_movie_player);
        this.playerView = findViewById(R.id.player_view);
        this.prefs = new LoginStore(this);
        this.name = getIntent().getStringExtra("name");
        // This is the same lookup as the details screen, so by stream id and then by name.
        this.movie = MovieInfoActivity.findMovie(getIntent().getStringExtra("stream_id"), this.name);
        String url = null;
        if (this.movie != null) {
            url = this.prefs.isM3uPlaylist() ? this.movie.getUrl() : AppStorage.buildMovieUrl(this.prefs.getServerUrl(), this.prefs.getUsername(), this.prefs.getPassword(), this.movie.getStream_id(), this.movie.getExtension());
        }
        // This ends before a player is made, so player stays null and the lifecycle methods below
        // do nothing.
        if (url == null || url.isEmpty()) {
            Toast.makeText(this, R.string.movies_cannot_play, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Continue watching on the home screen shows this movie first.
        IxbezaHomeBinder.recordCwLaunch(this, "movie", this.movie.getStream_id());
        this.player = new ExoPlayer.Builder(this).build();
        this.playerView.setPlayer(this.player);
        this.player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                Toast.makeText(MoviePlayerActivity.this, R.string.movies_cannot_play, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // At the end the movie counts as watched from the start again.
                if (state == Player.STATE_ENDED) {
                    // The state is already STATE_ENDED here, so savePosition stores position 0 and
                    // 100 percent.
                    savePosition();
                    finish();
                }
            }
        });
        this.player.setMediaItem(MediaItem.fromUri(url));
        // Only a positive saved position is resumed. 0 is a fresh start, which is also the case
        // after a finished run.
        if (this.movie.getTime() > 0) {
            this.player.seekTo(this.movie.getTime());
        }
        this.player.prepare();
        this.player.setPlayWhenReady(true);
    }

    /** Stores the position and percent watched on the movie and marks it recently watched. */
    public final void savePosition() {
        // This is also reached from onPause, and it does nothing when onCreate stopped early.
        if (this.player == null || this.movie == null) {
            return;
        }
        // The duration can be unknown (negative) before the media is prepared, and then the
        // percent is left as it was. Example: 1,800,000 ms of 7,200,000 ms gives 25.
        final long duration = this.player.getDuration();
        final boolean ended = this.player.getPlaybackState() == Player.STATE_ENDED;
        final long position = ended ? 0 : this.player.getCurrentPosition();
        final MovieModel model = this.movie;
        // The movie is a Realm object, so it may only be changed inside a transaction.
        ContentRepository.getInstance().realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                model.time = position;
                if (duration > 0) {
                    model.pro = ended ? 100 : (int) (position * 100 / duration);
                }
                model.is_recent = true;
                model.recent_mil = System.currentTimeMillis();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.player != null) {
            this.player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        // The position is saved each time the screen goes to the background, before playback is
        // paused.
        if (this.player != null) {
            savePosition();
            this.player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (this.player != null) {
            // player is set to null after release, so later calls skip it.
            this.player.release();
            this.player = null;
        }
        super.onDestroy();
    }
}
