/*
 * Runs one payment at a time against the Alipay secure pay service. pay marks the task busy, binds
 * the service if it has no handle yet, and starts a worker that waits for the handle, pays, and
 * sends the answer to the caller's Handler. The worker shares the handle and lock with the service
 * connection, and something must set payService and notify lock, or the worker waits for ever. The
 * busy flag clears on success and on exception, so the same task can pay again after its message
 * has been sent.
 */
package com.bridetra.platform.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

/**
 * 调用支付宝安全支付服务
 */
public class PayTask {

    static final String TAG = "PayTask";

    static final String SERVICE_PACKAGE = "com.alipay.android.app";

    /**
     * Monitor the worker waits on while payService is still null.
     */
    final Object lock = new Object();

    IAlixPay payService = null;

    IRemoteServiceCallback callback = new Callback();

    /**
     * True from the start of pay until the worker is done; a second pay in between returns false
     * without binding or starting a thread.
     */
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
            // Implicit intent named by the AIDL interface, limited to the service's package.
            Intent intent = new Intent(IAlixPay.class.getName()).setPackage(SERVICE_PACKAGE);
            context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        new Thread(new PayRunnable(this, payInfo, what, handler)).start();
        return true;
    }

    // 服务可通过它回调本应用，这里不需要回调内容
    static class Callback extends IRemoteServiceCallback.Stub {
    }

    // 在独立线程中等待服务连上后调用支付接口
    static class PayRunnable implements Runnable {

        final PayTask owner;
        private final String payInfo;
        private final int what;
        private final Handler handler;

        PayRunnable(PayTask owner, String payInfo, int what, Handler handler) {
            this.owner = owner;
            this.payInfo = payInfo;
            this.what = what;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                synchronized (owner.lock) {
                    // Waits only while the handle is null; a handle left from an earlier binding
                    // lets the worker pay at once.
                    if (owner.payService == null) {
                        owner.lock.wait();
                    }
                }

                // 挂载一个回调，可以实时获得支付信息
                owner.payService.registerCallback(owner.callback);

                // 调用支付接口，获取支付结果
                String result = owner.payService.Pay(payInfo);
                PayUtil.log(PayTask.TAG, "After Pay: " + result);

                // Cleared before the message goes out, so a caller that reacts to the message can
                // start another payment.
                owner.bound = false;
                owner.payService.unregisterCallback(owner.callback);

                // 卸载绑定
                owner.context.getApplicationContext().unbindService(owner.serviceConnection);

                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                owner.bound = false;
                owner.context.getApplicationContext().unbindService(owner.serviceConnection);

                Message msg = new Message();
                msg.what = what;
                msg.obj = e.toString();
                handler.sendMessage(msg);
            }
        }
    }
}
