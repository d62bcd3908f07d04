package com.ixbeza.shadeedapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixbeza.iboultraplus.activities.HomeActivity;
import com.ixbeza.iboultraplus.activities.MovieActivity;
import com.ixbeza.iboultraplus.activities.SeriesActivity;

import org.json.JSONObject;

/**
 * Click on a recently added card (mode 0, opens the item) or on "view all" (mode 1 movies,
 * mode 2 series). On the home screen both go through the same routing as the home tiles and the
 * trending posters.
 */
public class IxbezaRecentClick implements View.OnClickListener {
    private final Activity activity;
    private final JSONObject item;
    private final int mode;

    public IxbezaRecentClick(Activity activity, JSONObject item, int mode) {
        this.activity = activity;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (activity == null) return;
        try {
            // Off the home screen a card click does nothing, and "view all" opens the list
            // activity directly.
            HomeActivity home = activity instanceof HomeActivity ? (HomeActivity) activity : null;
            switch (mode) {
                case 0:
                    if (home == null || item == null) return;
                    // The trending handler launches the JSON item held in the view's tag.
                    v.setTag(item);
                    home.onTrendingPosterClick(v);
                    break;
                case 1:
                    // Goes through HomeActivity's own click handler, the same path as the movies
                    // tile.
                    if (home != null) home.onClick(home.movieLayout);
                    else activity.startActivity(new Intent(activity, MovieActivity.class));
                    break;
                case 2:
                    if (home != null) home.onClick(home.seriesLayout);
                    else activity.startActivity(new Intent(activity, SeriesActivity.class));
                    break;
            }
        } catch (Throwable ignored) {}
    }
}
