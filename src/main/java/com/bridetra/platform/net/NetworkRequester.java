/*
 * Sends payment JSON to a server by HTTP POST. sendRequest runs post on a new thread and turns the
 * reply into an OrderResponse for BUSINESS_ORDER or a BaseResponse otherwise. It then posts one
 * Runnable to the main looper that calls the PayListener once: onOrderResult when errorCode is 0,
 * onPayEvent otherwise. post can also be called directly, and then it blocks its caller.
 */
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.response.OrderResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkRequester {

    /** 下单 */
    public static final int BUSINESS_ORDER = 32;

    private static final NetworkRequester instance = new NetworkRequester();

    /**
     * Bound to the main looper, so listener calls never run on the worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NetworkRequester getInstance() {
        return instance;
    }

    /**
     * POSTs the JSON off the main thread; the answer, or the failure, reaches the listener on the
     * main thread.
     */
    public void sendRequest(final String url, final int businessId, final String json, final PayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The outcome is built as a Runnable on the worker and run only on the main
                // thread; both branches assign it, so exactly one post follows.
                Runnable result;
                try {
                    final JSONObject answer = new JSONObject(post(url, json));
                    final BaseResponse response = businessId == BUSINESS_ORDER
                            ? new OrderResponse(answer) : new BaseResponse(answer);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            // A reply without errorCode reads as -1 in BaseResponse, so it lands
                            // in onPayEvent, not onOrderResult.
                            if (response.getErrorCode() == 0) {
                                listener.onOrderResult(businessId, response, 0);
                            } else {
                                listener.onPayEvent(0, 0, response.getErrorCode(), answer.optString("errorMsg"));
                            }
                        }
                    };
                } catch (final Exception e) {
                    result = new Runnable() {
                        @Override
                        public void run() {
                            listener.onPayEvent(0, 0, -1, e.toString());
                        }
                    };
                }
                handler.post(result);
            }
        }).start();
    }

    /** POSTs the body as UTF-8 and gives back the answer's text. */
    public static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15-second limits for connecting and for each read; a timeout surfaces as an
            // exception to the caller.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                text.write(buf, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            conn.disconnect();
        }
    }
}
