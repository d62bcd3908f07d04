package com.vallavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.ixbeza.firetvultrap.R;
import com.ixbeza.firetvultrap.Sec1a91aebc1b90ad8294b7c523b885d7;
import com.ixbeza.iboultraplus.models.EpisodeModel;
import com.ixbeza.iboultraplus.models.MovieModel;

import java.io.File;

import p2.AppStorage;
import p2.LoginStore;

/**
 * Download helpers for the phone UI. Every entry point checks isTv first, so downloads never start
 * or show on TV devices.
 */
public final class DownloadHelper {

    /**
     * A device counts as TV if its UI mode says television, or it reports the leanback feature or
     * the Fire TV hardware feature.
     */
    public static boolean isTv(Context context) {
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }

        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || pm.hasSystemFeature("amazon.hardware.fire_tv");
    }

    public static void clearCache(Context context) {
        Glide.get(context).onLowMemory();
        System.gc();
        Runtime.getRuntime().gc();
        Toast.makeText(context, "RAM Cache cleared successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces every char outside letters, digits, dot, underscore, space and dash with an
     * underscore, so "S01: Pilot" becomes "S01_ Pilot". A null value gives "download".
     */
    public static String clean(String value) {
        return value != null ? value.replaceAll("[^a-zA-Z0-9._ -]", "_") : "download";
    }

    public static void attachMovie(Activity activity, MovieModel movie, LoginStore store) {
        View download = activity.findViewById(R.id.btn_download);
        if (download == null) {
            return;
        }
        if (isTv(activity)) {
            download.setVisibility(View.GONE);
            return;
        }
        if (movie == null) {
            return;
        }
        // Direct-URL logins use the URL stored on the model. Otherwise the URL is built from the
        // host, the credentials and the stream id.
        String url = store.isM3uPlaylist()
                ? movie.getUrl()
                : AppStorage.buildMovieUrl(store.getServerUrl(), store.getUsername(), store.getPassword(),
                movie.getStream_id(), movie.getExtension());
        // Movies all land flat in the "Movies" folder, so two movies with the same cleaned name
        // share one file and one saved id.
        download.setOnClickListener(new DownloadClick(activity, url, movie.getName(), "Movies"));
    }

    public static void attachEpisode(Context context, View download, EpisodeModel episode, LoginStore store) {
        if (isTv(context)) {
            download.setVisibility(View.GONE);
            return;
        }
        download.setVisibility(View.VISIBLE);
        String url = store.isM3uPlaylist()
                ? episode.getUrl()
                : AppStorage.episodeUrl(store.getServerUrl(), store.getUsername(), store.getPassword(),
                episode.getId(), episode.getContainer_extension());
        // Each path segment is cleaned separately, so a slash in a series or season name cannot
        // add a directory level.
        String folder = "Series/" + clean(episode.getSeries_name()) + "/"
                + clean(episode.getSeason_name());
        download.setOnClickListener(new DownloadClick(context, url, episode.getTitle(), folder));
    }

    /**
     * The key in "ibo_downloads" is the path relative to the app's Downloads dir, for example
     * "Movies/Foo.mp4". relativeKey must produce the same string for later lookups to match.
     */
    public static void enqueue(Context context, String url, String name, String folder) {
        if (isTv(context)) {
            return;
        }
        if (url == null || url.isEmpty()) {
            Toast.makeText(context, "Unable to start download", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String safeName = clean(name);
            // The ".mp4" extension is always used, whatever the container extension of the stream
            // is.
            String fileName = folder + "/" + safeName + ".mp4";
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            SharedPreferences prefs = context.getSharedPreferences("ibo_downloads", Context.MODE_PRIVATE);
            // -1 means no saved id. Real DownloadManager ids are never negative, so the check is
            // oldId >= 0.
            long oldId = prefs.getLong(fileName, -1);
            if (oldId >= 0) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(oldId);
                Cursor cursor = manager.query(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // A running, pending or paused entry blocks a new request, so repeated
                        // taps cannot queue the same file twice.
                        if (status == DownloadManager.STATUS_RUNNING
                                || status == DownloadManager.STATUS_PENDING
                                || status == DownloadManager.STATUS_PAUSED) {
                            cursor.close();
                            Toast.makeText(context, "Download is already in progress",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (status != DownloadManager.STATUS_SUCCESSFUL) {
                            cursor.close();
                        } else {
                            cursor.close();
                        }
                    } else {
                        cursor.close();
                    }
                }
            }
            // Even with no live DownloadManager entry, a non-empty file on disk counts as done. A
            // zero-length leftover is downloaded again.
            File completedFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (completedFile.exists() && completedFile.length() > 0) {
                Toast.makeText(context, "File already downloaded", Toast.LENGTH_SHORT).show();
                return;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(safeName);
            request.setDescription("Downloading in IBO Ultra+");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            long downloadId = manager.enqueue(request);
            // This overwrites any older id stored for the same path.
            prefs.edit().putLong(fileName, downloadId).apply();
            Toast.makeText(context, "Download started", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "Unable to start download", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the saved id first. Otherwise it scans every DownloadManager row for one whose local
     * file path matches, then caches that id. Returns -1 when nothing matches or on any error.
     */
    public static long getDownloadId(Context context, File file) {
        SharedPreferences prefs = context.getSharedPreferences("ibo_downloads", Context.MODE_PRIVATE);
        String key = relativeKey(context, file);
        long saved = prefs.getLong(key, -1L);
        if (saved >= 0) {
            return saved;
        }

        try {
            String filePath = file.getAbsolutePath();
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor cursor = manager.query(query);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String localUri = cursor.getString(cursor.getColumnIndex(
                            DownloadManager.COLUMN_LOCAL_URI));
                    if (localUri != null) {
                        String rowPath = Uri.parse(localUri).getPath();
                        if (filePath.equals(rowPath)) {
                            long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                            prefs.edit().putLong(key, id).apply();
                            cursor.close();
                            return id;
                        }
                    }
                }
                cursor.close();
            }
        } catch (Exception ignored) {
        }
        return -1L;
    }

    /**
     * Returns a DownloadManager STATUS_* value, or -1 when there is no id or no row.
     */
    public static int getDownloadStatus(Context context, File file) {
        long id = getDownloadId(context, file);
        if (id < 0) {
            return -1;
        }
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = manager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(
                            DownloadManager.COLUMN_STATUS));
                    cursor.close();
                    return status;
                }
                cursor.close();
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Returns "" when the total size is still unknown (0 or -1), so the caller can leave the
     * percent out. For example, 52428800 of 104857600 bytes gives "50%".
     */
    public static String getProgressText(Context context, File file) {
        try {
            long id = getDownloadId(context, file);
            if (id >= 0) {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor cursor = manager.query(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        long downloaded = cursor.getLong(cursor.getColumnIndex(
                                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long total = cursor.getLong(cursor.getColumnIndex(
                                DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        cursor.close();
                        if (total > 0) {
                            return (downloaded * 100 / total) + "%";
                        }
                    } else {
                        cursor.close();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Assumes the file lies under the app's Downloads dir. The +1 drops the separator, so
     * ".../Download/Movies/A.mp4" gives "Movies/A.mp4".
     */
    public static String relativeKey(Context context, File file) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return file.getAbsolutePath().substring(base.getAbsolutePath().length() + 1);
    }

    /**
     * The local pause flag takes precedence over the DownloadManager status in the list and in the
     * action menu.
     */
    public static boolean isPaused(Context context, File file) {
        String key = relativeKey(context, file);
        SharedPreferences pausePrefs = context.getSharedPreferences("download_paused",
                Context.MODE_PRIVATE);
        return pausePrefs.getBoolean(key, false);
    }

    /**
     * Whatever item is tapped, DownloadActionClick receives the first item's action.
     */
    public static void showDownloadActions(DownloadsActivity activity, File file) {
        int status = getDownloadStatus(activity, file);
        // action of the first item: 0 pause, 1 resume, 2 delete
        int option;
        CharSequence[] labels;
        if (isPaused(activity, file)) {
            labels = new CharSequence[]{"Resume Download", "Delete"};
            option = 1;
        } else if (status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PENDING) {
            labels = new CharSequence[]{"Pause Download", "Delete"};
            option = 0;
        } else if (status == DownloadManager.STATUS_PAUSED) {
            labels = new CharSequence[]{"Resume Download", "Delete"};
            option = 1;
        } else {
            labels = new CharSequence[]{"Delete"};
            option = 2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Download Options");
        builder.setItems(labels, new DownloadActionClick(activity, file, option));
        builder.show();
    }

    /**
     * action 0 pauses, 1 resumes and 2 deletes. Delete also clears both preference entries, so a
     * later enqueue of the same path is not blocked.
     */
    public static void performDownloadAction(DownloadsActivity activity, File file, int action) {
        try {
            long id = getDownloadId(activity, file);
            if (action == 2) {
                if (id >= 0) {
                    DownloadManager manager =
                            (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.remove(id);
                }
                String key = relativeKey(activity, file);
                // The file is removed even when no id is known, which covers copies left behind
                // from earlier installs.
                file.delete();
                SharedPreferences prefs = activity.getSharedPreferences("ibo_downloads",
                        Context.MODE_PRIVATE);
                prefs.edit().remove(key).apply();
                SharedPreferences paused = activity.getSharedPreferences("download_paused",
                        Context.MODE_PRIVATE);
                paused.edit().remove(key).apply();
                Toast.makeText(activity, "Download deleted", Toast.LENGTH_SHORT).show();
                activity.refreshDownloads();
                return;
            }
            if (id >= 0) {
                Uri uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/my_downloads"), id);
                // download provider control column: 1 pauses, 0 resumes
                ContentValues values = new ContentValues();
                // action 0 maps to control 1 (pause) and action 1 maps to control 0 (resume).
                values.put("control", 1 - action);
                activity.getContentResolver().update(uri, values, null, null);
                String key = relativeKey(activity, file);
                SharedPreferences paused = activity.getSharedPreferences("download_paused",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = paused.edit();
                if (action == 0) {
                    editor.putBoolean(key, true);
                } else {
                    editor.putBoolean(key, false);
                }
                editor.apply();
                String message = action == 0 ? "Download paused" : "Download resumed";
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                activity.refreshDownloads();
                return;
            }
        } catch (Exception ignored) {
        }
        // This is reached when there is no id for pause or resume, or when any step throws.
        Toast.makeText(activity, "Unable to update download", Toast.LENGTH_SHORT).show();
    }

    public static boolean shouldUseMpv(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        int playerType = prefs.getInt("external_player", 0);
        return playerType == 3;
    }

    /**
     * A download that is still in progress is refused. Rows that are missing or have failed still
     * go on to the player.
     */
    public static void openDownloaded(Context context, File file) {
        try {
            File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            String key = file.getAbsolutePath().substring(base.getAbsolutePath().length() + 1);
            long id = context.getSharedPreferences("ibo_downloads", Context.MODE_PRIVATE)
                    .getLong(key, -1);
            if (id >= 0) {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor cursor = manager.query(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_RUNNING
                                || status == DownloadManager.STATUS_PENDING
                                || status == DownloadManager.STATUS_PAUSED) {
                            cursor.close();
                            Toast.makeText(context, "Download is still in progress", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    cursor.close();
                }
            }
            showPlayerChoice(context, file);
        } catch (Exception e) {
            Toast.makeText(context, "No video player is available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "external_player" preference selects the player: 0 is internal, 3 is the advanced
     * player, and any other value (an external app) offers the advanced player or an external
     * app (PlayerChoiceClick).
     */
    public static void showPlayerChoice(Context context, File file) {
        SharedPreferences prefs = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        int playerType = prefs.getInt("external_player", 0);
        if (playerType == 3) {
            openAdvanced(context, file);
            return;
        }
        if (playerType == 0) {
            openInternal(context, file);
            return;
        }
        new AlertDialog.Builder(context).setTitle("Play with")
                .setItems(new CharSequence[]{"Advanced Player", "External App"}, new PlayerChoiceClick(context, file)).show();
    }

    public static void openAdvancedUrl(Context context, String url) {
        android.content.Intent intent = new android.content.Intent(context, MpvPlayerActivity.class);
        intent.putExtra("file_path", url);
        intent.putExtra("start_position", 0L);
        context.startActivity(intent);
    }

    public static void openAdvanced(Context context, File file) {
        android.content.Intent intent = new android.content.Intent(context, MpvPlayerActivity.class);
        intent.putExtra("file_path", file.getAbsolutePath());
        intent.putExtra("start_position", 0L);
        context.startActivity(intent);
    }

    public static void openInternal(Context context, File file) {
        android.content.Intent intent = new android.content.Intent(context, LocalPlayerActivity.class);
        intent.putExtra("file_path", file.getAbsolutePath());
        context.startActivity(intent);
    }

    public static void openExternal(Context context, File file) {
        try {
            // A content URI with a read grant is needed because a raw file path cannot be passed
            // to another app.
            Uri uri = androidx.core.content.FileProvider.getUriForFile(context, "com.ixbeza.iboultraplus.provider", file);
            Intent intent = new Intent(com.ixbeza.firetvultrap.Sec1a91aebc1b90ad8294b7c523b885d7.sckitDecrypt219());
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "No external video player is available", Toast.LENGTH_SHORT).show();
        }
    }

}
