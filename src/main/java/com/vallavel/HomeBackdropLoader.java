package com.vallavel;

import android.app.Activity;

import brivanix.fox.sckit.VMPPBridge;

public class HomeBackdropLoader {
    public static void load(Activity activity) {
        VMPPBridge.s_L_V(155, activity);
    }


}
