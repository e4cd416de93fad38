package com.bridetra.platform.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

/**
 * 调用支付宝安全支付服务
 */
public class PayTask {

    static final String TAG = "PayTask";

    static final String SERVICE_PACKAGE = "com.alipay.android.app";

    final Object lock = new Object();

    IAlixPay payService = null;

    IRemoteServiceCallback callback = new Callback();

    boolean bound = false;

    Activity context = null;

    ServiceConnection serviceConnection = new PayServiceConnection(this);

    /**
     * 绑定服务后在独立线程中支付，结果以 what 发给 handler；上一次支付未结束时返回 false
     */
    public boolean pay(String payInfo, Handler handler, int what, Activity activity) {
        if (bound) {
            return false;
        }
        bound = true;
        context = activity;
        if (payService == null) {
            Intent intent = new Intent(IAlixPay.class.getName()).setPackage(SERVICE_PACKAGE);
            context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        new Thread(new PayTask$1(this, payInfo, what, handler)).start();
        return true;
    }

    // 服务可通过它回调本应用，这里不需要回调内容
    static class Callback extends IRemoteServiceCallback.Stub {
    }
}
