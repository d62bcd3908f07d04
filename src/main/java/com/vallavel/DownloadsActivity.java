package com.vallavel;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import com.ixbeza.firetvultrap.R;

/**
 * Lists the files downloaded under the Movies or Series folder. The list is rebuilt on every tab
 * click and on every periodic tick.
 */
public class DownloadsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView list;
    private String mode;
    private ArrayList files;
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = new DownloadsRefreshRunnable(this);

    public static void open(Activity activity) {
        if (DownloadHelper.isTv(activity)) {
            Toast.makeText(activity, "Downloads are hidden on Android TV", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(new Intent(activity, DownloadsActivity.class));
    }

    /**
     * Opens on the Movies folder. The three buttons carry the tags MOVIES, SERIES and CLOSE that
     * onClick dispatches on.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        list = (ListView) findViewById(R.id.list_downloads);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        findViewById(R.id.btn_downloads_movies).setOnClickListener(this);
        findViewById(R.id.btn_downloads_series).setOnClickListener(this);
        findViewById(R.id.btn_downloads_close).setOnClickListener(this);
        mode = "Movies";
        periodicRefresh();
    };

    private void refresh() {
        files = new ArrayList();
        // mode must be set (by onClick) before refresh runs. The files list is rebuilt here so
        // list positions match the labels built below.
        File base = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mode);
        collect(base, base);
        ArrayList labels = new ArrayList();
        for (Object file : files) {
            String key = ((File) file).getAbsolutePath().substring(base.getAbsolutePath().length() + 1);
            int status = -1;
            StringBuilder b = new StringBuilder();
            if (DownloadHelper.isPaused(this, (File) file)) {
                b.append("\u23f8 Paused");
                b.append("   \u2022   ");
            } else {
                status = DownloadHelper.getDownloadStatus(this, (File) file);
                // Pending and running show as Downloading. Every other
                // status, including -1 for no id, is shown as Completed.
                if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
                    b.append("\u2193 Downloading");
                    b.append("   \u2022   ");
                } else {
                    b.append("\u2713 Completed");
                    b.append("   \u2022   ");
                }
            }
            b.append(key);
            String progress = DownloadHelper.getProgressText(this, (File) file);
            if (!progress.isEmpty()) {
                b.append("   \u2022   ");
                b.append(progress);
            }
            b.append("   \u2022   ");
            // Whole megabytes, truncated, so a 1.9 MB file shows as 1 MB.
            b.append(((File) file).length() / 1048576);
            b.append(" MB");
            labels.add(b.toString());
        }
        // The placeholder row has no matching file. The i < files.size() checks in the click
        // handlers skip it.
        if (labels.isEmpty()) labels.add("No downloaded files");
        // The adapter is refilled rather than replaced, so a tick keeps the scroll position.
        DownloadAdapter adapter = (DownloadAdapter) list.getAdapter();
        if (adapter == null) list.setAdapter(new DownloadAdapter(this, labels));
        else { adapter.clear(); adapter.addAll(labels); }
    };


    /**
     * Walks the tree depth-first so that series files in nested season folders are listed too. A
     * null listing (missing or unreadable dir) is skipped.
     */
    private void collect(File folder, File base) {
        File[] children = folder.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, base);
            else files.add(child);
        }
    };

    public void onItemClick(AdapterView p, View v, int i, long id) {
        if (i < files.size()) DownloadHelper.openDownloaded(this, (File) files.get(i));
    };
    public boolean onItemLongClick(AdapterView p, View v, int i, long id) {
        if (i < files.size()) {
            DownloadHelper.showDownloadActions(this, (File) files.get(i));
            return true;
        }
        return false;
    }
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if ("CLOSE".equals(tag)) finish();
        else {
            mode = "SERIES".equals(tag) ? "Series" : "Movies";
            refresh();
        }
    };


    protected void onDestroy() {
        // Removes the pending tick so the refresh loop stops once the activity is gone.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    /**
     * Reschedules itself every 2000 ms through refreshRunnable, so this should be started only
     * once.
     */
    public void periodicRefresh() {
        refresh();
        refreshHandler.postDelayed(refreshRunnable, 2000);
    }

    public void refreshDownloads() {
        refresh();
    }

}
