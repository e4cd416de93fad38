/*
 * The no-argument Handler constructor binds to the creating thread's looper, so this must be
 * created on the main thread. The message's obj must be the apk path as a String, and the progress
 * dialog is dismissed before the prompt appears.
 */
package com.bridetra.platform.alipay;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the install prompt on the main thread for the apk whose path the checking thread sends.
 */
class HelperHandler extends Handler {

    final SecurePayHelper owner;

    HelperHandler(SecurePayHelper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.dismissProgress();
        owner.showInstallDialog(owner.context, (String) msg.obj);
    }
}
