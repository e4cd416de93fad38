/*
 * One Handler for the whole app, bound to the main looper whichever thread first loads this class.
 */
package com.digitalcolor.pub.os;

import android.os.Handler;
import android.os.Looper;

public class UiThread {
	// 投递到主线程执行
	public static final Handler uiThread = new Handler(Looper.getMainLooper());
}
