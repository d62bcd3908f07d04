package com.vallavel;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.ixbeza.firetvultrap.R;

import network.JsonRequest;

import org.json.JSONObject;

import p2.LoginStore;

public class HomeBackdropLoader {
    /**
     * Shows the back end's home backdrop behind the home screen. The address is the
     * "backdrop_url" setting; while it is empty, or the layout has no backdrop view, nothing
     * happens. The answer is fetched off the main thread.
     */
    public static void load(Activity activity) {
        if (activity == null) return;
        try {
            WebView web = activity.findViewById(R.id.home_backdrop);
            if (web == null) return;
            String url = new LoginStore(activity).sharedPreferences.getString("backdrop_url", "");
            if (url == null || url.length() <= 0) return;
            View loader = activity.findViewById(R.id.home_backdrop_loader);
            if (loader != null) loader.setVisibility(View.VISIBLE);
            web.setBackgroundColor(Color.TRANSPARENT);
            web.setWebViewClient(new HomeBackdropClient(web, loader));
            Thread t = new Thread(new Fetch(web, url, null));
            t.setDaemon(true);
            t.start();
        } catch (Throwable ignored) {}
    }

    /**
     * Without html it fetches the address (a JSON answer with an "image", or a page of its own)
     * and posts itself back with the html to load; with html it loads it into the view.
     */
    static final class Fetch implements Runnable {
        private final WebView web;
        private final String url;
        private final String html;

        Fetch(WebView web, String url, String html) {
            this.web = web;
            this.url = url;
            this.html = html;
        }

        @Override
        public void run() {
            try {
                if (html != null) {
                    if (html.length() > 0) web.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
                    else web.loadUrl(url);
                    return;
                }
                String body = JsonRequest.get(url);
                if (body == null) return;
                String page = "";
                if (body.trim().startsWith("{")) {
                    String image = new JSONObject(body).optString("image", "");
                    if (image.length() <= 0) return;
                    page = "<html><body style=\"margin:0;background:transparent\"><img src=\"" + image.replace("\"", "%22")
                            + "\" style=\"width:100%;height:100%;object-fit:cover\"/></body></html>";
                }
                web.post(new Fetch(web, url, page));
            } catch (Throwable ignored) {}
        }
    }
}
