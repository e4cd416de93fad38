/*
 * Stand-in for the Alipay secure-pay service, an app of its own on a device: bound through
 * Robolectric's shadow application for the intent that the payment code binds with. It answers
 * unpaid (6001, cancelled by the user) unless a test's own call sets paid.
 */
package com.alipay.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

public class SecurePayService extends IAlixPay.Stub {

    /** Set by a test: the user pays the next orders. */
    public static boolean paid = false;

    @Override
    public String Pay(String payInfo) {
        if (!paid) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
    }

    @Override
    public void registerCallback(IRemoteServiceCallback callback) {
    }

    @Override
    public void unregisterCallback(IRemoteServiceCallback callback) {
    }

    /** Puts the service on this device. */
    public static void install() {
        String pkg = "com.alipay.android.app";
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IAlixPay.class.getName()).setPackage(pkg),
                new ComponentName(pkg, pkg + ".MspService"), new SecurePayService());
    }
}
