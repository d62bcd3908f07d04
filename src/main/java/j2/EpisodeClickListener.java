package j2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixbeza.firetvultrap.EncryptedStrings;
import com.ixbeza.iboultraplus.activities.SeasonActivity;
import com.ixbeza.iboultraplus.models.EpisodeModel;
import com.ixbeza.iboultraplus.models.SeriesModel;
import com.ixbeza.shadeedapp.IxbezaHomeBinder;
import com.vallavel.DownloadHelper;
import com.vallavel.LocalPlayerActivity;

import p2.AppStorage;
import p2.LoginStore;

import t2.DateUtils;

/**
 * Episode list callback of the season screen. Focus only records the position; a click (or
 * auto-play) remembers the episode as the series' last watched one and plays it with the chosen
 * player: 0 built-in, 1 VLC, 2 another external app, 3 the advanced player.
 */
public final class EpisodeClickListener {
    public final SeasonActivity activity;

    public EpisodeClickListener(SeasonActivity activity) {
        this.activity = activity;
    }

    public final void onEpisodeClick(EpisodeModel episode, int position, boolean isClick) {
        // Focus and click both set the index, so it follows the highlighted row even without a
        // click.
        activity.episodeIndex = position;
        if (!isClick) {
            return;
        }
        activity.episodeAdapter.setSelectedItem(position);

        // The home screen's continue-watching row reads these back.
        SeriesModel series = activity.series;
        // With no series, nothing is recorded for continue-watching or resume.
        if (series != null) {
            series.is_recent = true;
            series.season_pos = activity.seasonIndex;
            series.episode_pos = position;
        }

        LoginStore prefs = activity.prefs;
        // M3U episodes carry their full URL; otherwise it is built from the server URL,
        // credentials, episode id and container extension.
        String playUrl = prefs.isM3uPlaylist()
                ? episode.getUrl()
                : AppStorage.episodeUrl(prefs.getServerUrl(), prefs.getUsername(), prefs.getPassword(),
                episode.getId(), episode.getContainer_extension());
        if (series != null) {
            // The resume row starts at the position the built-in player last saved for the episode.
            prefs.putResume(series.getName(), activity.getSharedPreferences("local_playback_positions", Context.MODE_PRIVATE).getLong(playUrl, 0));
            IxbezaHomeBinder.recordCwLaunch(activity, "series", series.getName());
        }
        // Any value other than 0, 1 or 3 falls through to the external-app branch.
        int playerId = prefs.getPlayerType();
        if (playerId == 0) {
            Intent intent = new Intent(activity, LocalPlayerActivity.class);
            intent.putExtra("file_path", playUrl);
            activity.startActivity(intent);
        } else if (playerId == 3) {
            DownloadHelper.openAdvancedUrl(activity, playUrl);
        } else {
            String action = EncryptedStrings.getPlayerIntentAction();
            if (playerId == 1) {
                // VLC is started only when it is found; a missing app and a failed start both show
                // the install dialog for player 1.
                if (DateUtils.getVlcPlayer(activity) != null) {
                    try {
                        Intent vlc = new Intent(action);
                        vlc.setPackage(EncryptedStrings.getPlayerPackage());
                        vlc.setDataAndTypeAndNormalize(Uri.parse(playUrl), "video/*");
                        // Started as a new task of its own.
                        vlc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(vlc);
                    } catch (Exception e) { activity.showExternalPlayerDialog(1); }
                } else {
                    activity.showExternalPlayerDialog(1);
                }
            } else {
                // Here only ActivityNotFoundException leads to the install dialog, while the VLC
                // branch catches every exception.
                DateUtils.ExternalPlayerInfo info = DateUtils.findExternalPlayerInfo(activity);
                if (info != null) {
                    try {
                        Intent external = new Intent(action);
                        external.setClassName(info.packageName, info.className);
                        external.setDataAndType(Uri.parse(playUrl), "application/x-mpegURL");
                        activity.startActivity(external);
                    } catch (ActivityNotFoundException e) { activity.showExternalPlayerDialog(2); }
                } else {
                    activity.showExternalPlayerDialog(2);
                }
            }
        }
    }
}
