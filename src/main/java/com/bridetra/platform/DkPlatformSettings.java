/*
 * Plain holder for the values a game hands to DkPlatform.init: app id, app key, game category and
 * screen orientation. Orientation starts as portrait until DkPlatform.dkSetScreenOrientation
 * changes it, and the app id is read when paying.
 */
package com.bridetra.platform;

import android.content.pm.ActivityInfo;

public class DkPlatformSettings {

    /**
     * These equal the platform's ActivityInfo constants, so a stored orientation is an
     * ActivityInfo value.
     */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    public static final int SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public enum GameCategory {
        ONLINE_Game
    }

    private GameCategory gameCategory;
    private String mAppid;
    private String mAppkey;
    private int mOrient = SCREEN_ORIENTATION_PORTRAIT;

    public void setGameCategory(GameCategory gameCategory) {
        this.gameCategory = gameCategory;
    }

    public String getmAppid() {
        return mAppid;
    }

    public void setmAppid(String mAppid) {
        this.mAppid = mAppid;
    }

    public void setmAppkey(String mAppkey) {
        this.mAppkey = mAppkey;
    }

    public int getmOrient() {
        return mOrient;
    }

    public void setmOrient(int mOrient) {
        this.mOrient = mOrient;
    }
}
