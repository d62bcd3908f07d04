package com.ixbeza.iboultraplus.activities.mobile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.ixbeza.iboultraplus.activities.MoviePlayerActivity;

/**
 * Built-in movie player for phones: the TV player, held in landscape. Same extras.
 */
public class MovieMobilePlayer extends MoviePlayerActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        // This is set before super.onCreate, so the layout is built already in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(bundle);
    }
}
