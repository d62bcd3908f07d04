/*
 * Dialog click listener for a downloaded file. The first item, which 0, runs the action chosen at
 * construction, and any other item runs action 2. Both pass the activity and file to
 * DownloadHelper.performDownloadAction.
 */
package com.vallavel;

import android.content.DialogInterface;

import java.io.File;

public final class DownloadActionClick implements DialogInterface.OnClickListener {
    private final int firstAction;
    private final File file;
    private final DownloadsActivity activity;

    public DownloadActionClick(DownloadsActivity downloadsActivity, File file, int firstAction) {
        this.activity = downloadsActivity;
        this.file = file;
        this.firstAction = firstAction;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        int action = this.firstAction;
        if (which != 0) {
            action = 2;
        }
        DownloadHelper.performDownloadAction(this.activity, this.file, action);
    }
}
