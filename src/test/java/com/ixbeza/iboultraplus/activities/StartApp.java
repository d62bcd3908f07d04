package com.ixbeza.iboultraplus.activities;

import android.app.Activity;

import com.ixbeza.iboultraplus.models.AppInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: the launcher against the stand-in server, the first playlist picked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHarness.start();
        ChangePlaylistActivity picker = AppHarness.launch();
        AppHarness.savePng(picker, "picker");
        // Picks the first listed playlist by its name, whatever the back end lists first. Both
        // screens are saved as images.
        Activity home = AppHarness.pick(picker, ((AppInfoModel.UrlModel) picker.playlistAdapter.getItem(0)).getName());
        AppHarness.savePng(home, "home");
        System.out.println("Opened " + home.getClass().getSimpleName() + "; screens in target/screens/");
    }
}
