/*
 * Thin adapter for the Alipay code: request forwards to NetworkRequester.post, and copyAsset
 * forwards to a SecurePayHelper built on the constructor's context.
 */
package com.bridetra.platform.alipay;

import android.content.Context;

import com.bridetra.platform.net.NetworkRequester;

public class SecureHttpClient {

    private final Context context;

    public SecureHttpClient(Context context) {
        this.context = context;
    }

    /** POSTs the body to url and gives back the answer's text. */
    public String request(String body, String url) throws Exception {
        return NetworkRequester.post(url, body);
    }

    /**
     * The helper is built on the stored context, while the copy itself uses the context passed
     * here.
     */
    public boolean copyAsset(Context context, String fileName, String newFileName) {
        return new SecurePayHelper(this.context).copyAsset(context, fileName, newFileName);
    }
}
