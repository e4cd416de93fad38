/*
 * Stand-in for the platform's sign-in service (an account server and its login screens), which is
 * not rebuilt here. Every sign-in succeeds with a uid and a session id made for it, unless a test's
 * own call has set cancelNext; a test's own call to logout() logs the user out.
 */
package com.bridetra.platform;

import android.app.Activity;

import java.util.Random;
import java.util.UUID;

public class SignInService {

    /** Set by a test: the user cancels the next sign-in. */
    public static boolean cancelNext = false;

    static DkProCallbackListener.OnUserLogoutLister logoutListener;

    /** {uid, session id}, or null when the user cancels. */
    static String[] signIn(Activity activity) {
        if (cancelNext) {
            cancelNext = false;
            return null;
        }
        String uid = String.valueOf(100000 + new Random().nextInt(900000));
        return new String[] {uid, UUID.randomUUID().toString()};
    }

    /** Called by a test: the service ends the user's session. */
    public static void logout() {
        if (logoutListener != null) {
            logoutListener.onUserLogout();
        }
    }
}
