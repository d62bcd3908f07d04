/*
 * Dialog click handler for one file: index 0 opens it with DownloadHelper.openAdvanced, and any
 * other value, including the negative dialog button constants, opens it externally.
 */
package com.vallavel;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

public final class PlayerChoiceClick implements DialogInterface.OnClickListener {
    private final Context context;
    private final File file;

    public PlayerChoiceClick(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            DownloadHelper.openAdvanced(context, file);
        } else {
            DownloadHelper.openExternal(context, file);
        }
    }
}
