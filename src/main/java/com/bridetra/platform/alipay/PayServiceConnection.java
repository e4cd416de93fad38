/*
 * Sets PayTask's payService under PayTask's lock and calls notify, so a thread waiting on that
 * lock wakes once the interface is set; disconnect clears the field without taking the lock.
 */
package com.bridetra.platform.alipay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

class PayServiceConnection implements ServiceConnection {
    final PayTask owner;

    PayServiceConnection(PayTask owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (owner.lock) {
            // 获得安全支付服务对象
            owner.payService = IAlixPay.Stub.asInterface(service);
            owner.lock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.payService = null;
    }
}
