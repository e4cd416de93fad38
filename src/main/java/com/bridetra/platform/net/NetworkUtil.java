/*
 * Checks connectivity through the application context stored by DkPlatform.init, and opens the
 * system wireless settings.
 */
package com.bridetra.platform.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.bridetra.platform.DkPlatform;

public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) DkPlatform.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, as does a network that is present
        // but not connected.
        return info != null && info.isConnected();
    }

    public static void toNetworkSetting(Activity activity) {
        // Started from the given activity, so no NEW_TASK flag is needed.
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
