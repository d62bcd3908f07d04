/*
 * Click listener that keeps a URL, a name and a path, and on each click passes them with its
 * context to DownloadHelper.enqueue.
 */
package com.vallavel;

import android.content.Context;
import android.view.View;

public final class DownloadClick implements View.OnClickListener {
    private String url;
    private String name;
    private String path;
    private Context context;

    public DownloadClick(Context context, String url, String name, String path) {
        this.context = context;
        this.url = url;
        this.name = name;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        DownloadHelper.enqueue(this.context, this.url, this.name, this.path);
    }
}
