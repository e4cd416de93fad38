/*
 * Stores the Alipay service interface in SecurePayHelper.payService when a bind connects and
 * clears it on disconnect; isServiceBound only probes while that field is null.
 */
package com.bridetra.platform.alipay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

class HelperServiceConnection implements ServiceConnection {

    final SecurePayHelper owner;

    HelperServiceConnection(SecurePayHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // 得到Service对象
        owner.payService = IAlixPay.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.payService = null;
    }
}
