/*
 * Stand-in for the callback type that the Alipay secure-pay service takes in registerCallback;
 * the service of this project calls none of its members.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteServiceCallback extends IInterface {

    /**
     * Attaches no descriptor, unlike an AIDL-generated Stub.
     */
    abstract class Stub extends Binder implements IRemoteServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
