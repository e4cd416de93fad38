/*
 * Small helpers for the pay flow: a ready-made progress dialog, debug logging, and handing an apk
 * to the system installer. replace takes its context from DkPlatform, so DkPlatform.init must have
 * run first.
 */
package com.bridetra.platform.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bridetra.platform.DkPlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PayUtil {

    /**
     * Shows the dialog before returning it, so the caller keeps it only to dismiss it later.
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * 把安装包放到 cachePath，交给系统安装
     */
    public static void replace(String apkPath, String cachePath) {
        Context context = DkPlatform.getInstance().getApplicationContext();
        File apk = new File(cachePath);
        try {
            // When the paths differ, the apk is copied to cachePath in 1 KB chunks; when they
            // match, the file is used in place. A read or write failure installs nothing.
            if (!apkPath.equals(cachePath)) {
                try (InputStream in = new FileInputStream(apkPath); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Made readable by everyone (ownerOnly false), since the installer runs as another app and
        // opens the file through its file uri.
        apk.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from an application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
