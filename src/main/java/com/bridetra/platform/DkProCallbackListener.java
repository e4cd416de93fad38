/*
 * Groups the callbacks a game hands to DkPlatform: the login result code, the logout notice and
 * the order check after a charge.
 */
package com.bridetra.platform;

public interface DkProCallbackListener {

    interface OnLoginProcessListener {
        void onLoginProcess(int code);
    }

    interface OnUserLogoutLister {
        void onUserLogout();
    }

    interface OnExitChargeCenterListener {
        void doOrderCheck(boolean hasOrder, String orderId);
    }
}
