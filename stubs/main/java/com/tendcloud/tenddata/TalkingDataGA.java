/*
 * Stand-in for the TalkingData game analytics SDK: the game reports its sessions here, and nothing
 * is sent anywhere.
 */
package com.tendcloud.tenddata;

import android.app.Activity;

public class TalkingDataGA {

    /**
     * Empty here; the SDK records the session.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
