/*
 * Holds the SDK's one shared state (the application context, the game settings, and the uid and
 * session id from the last sign-in) and fronts login, logout listening and coin purchase. init
 * must run before anything else, because dkSetScreenOrientation, dkUniPayForCoin and other classes
 * read the context and settings it stores. Until init runs, settings is null and those calls
 * throw.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.alipay.AlipayPayment;

import java.util.Locale;

public class DkPlatform {

    /** 登录成功 */
    public static final int LOGIN_SUCCESS = 1021;
    /** 用户取消登录 */
    public static final int LOGIN_CANCELLED = 1106;

    private static final DkPlatform instance = new DkPlatform();

    private Context applicationContext;
    private DkPlatformSettings settings;
    private String loginUid;
    private String sessionId;

    private DkPlatform() {
    }

    public static DkPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, DkPlatformSettings settings) {
        this.applicationContext = activity.getApplicationContext();
        this.settings = settings;
    }

    public void dkSetScreenOrientation(int orientation) {
        settings.setmOrient(orientation);
    }

    public DkPlatformSettings getGameSettings() {
        return settings;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * SignInService.signIn returns null when sign-in is cancelled; otherwise it returns the uid at
     * index 0 and the session id at index 1. A cancel reports LOGIN_CANCELLED and leaves the
     * previous uid and session id in place.
     */
    public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
        String[] account = SignInService.signIn(activity);
        if (account == null) {
            listener.onLoginProcess(LOGIN_CANCELLED);
            return;
        }
        loginUid = account[0];
        sessionId = account[1];
        listener.onLoginProcess(LOGIN_SUCCESS);
    }

    public String dkGetLoginUid() {
        return loginUid;
    }

    public String dkGetSessionId() {
        return sessionId;
    }

    public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
        SignInService.logoutListener = listener;
    }

    /**
     * 充值中心：amount 个 coinName，按 rate 个兑 1 元，经支付宝支付
     */
    public void dkUniPayForCoin(Activity activity, int rate, String coinName, String cpOrderId, int amount,
            String extInfo, DkProCallbackListener.OnExitChargeCenterListener listener) {
        // Gives the fee in yuan with two decimals and a dot on any device locale; the cast keeps
        // 25 coins at rate 10 from truncating to 2, giving 2.50, while rate 0 gives the text
        // Infinity.
        String totalFee = String.format(Locale.US, "%.2f", (double) amount / rate);
        AlipayPayment.getInstance().pay(activity, amount + coinName, extInfo, settings.getmAppid(), null, totalFee);
        // Runs as soon as pay returns, with hasOrder true and the game's own order id.
        listener.doOrderCheck(true, cpOrderId);
    }
}
