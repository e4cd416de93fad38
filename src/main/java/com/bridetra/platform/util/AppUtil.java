/*
 * Returns the app's label from the package manager, using the context DkPlatform.init stored, so
 * init must run first.
 */
package com.bridetra.platform.util;

import android.content.Context;

import com.bridetra.platform.DkPlatform;

public class AppUtil {

    public static String getAppName() {
        Context context = DkPlatform.getInstance().getApplicationContext();
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
