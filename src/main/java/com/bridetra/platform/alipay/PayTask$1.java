package com.bridetra.platform.alipay;

import android.os.Handler;
import android.os.Message;

class PayTask$1 implements Runnable {

    final PayTask owner;
    private final String payInfo;
    private final int what;
    private final Handler handler;

    PayTask$1(PayTask owner, String payInfo, int what, Handler handler) {
        this.owner = owner;
        this.payInfo = payInfo;
        this.what = what;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            synchronized (owner.lock) {
                if (owner.payService == null) {
                    owner.lock.wait();
                }
            }

            // 挂载一个回调，可以实时获得支付信息
            owner.payService.registerCallback(owner.callback);

            // 调用支付接口，获取支付结果
            String result = owner.payService.Pay(payInfo);
            PayUtil.log(PayTask.TAG, "After Pay: " + result);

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
