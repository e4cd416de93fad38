/*
 * Callbacks a payment request reports to; NetworkRequester calls only onPayEvent and
 * onOrderResult, and always on the main thread.
 */
package com.bridetra.platform.net;

import com.bridetra.platform.response.BaseResponse;

public interface PayListener {

    void onPayEvent(int payType, int bankSubType, int errorCode, String errorMsg);

    void onOrderResult(int businessMsgId, BaseResponse baseResponse, int errorCode);

    void onProgress(long current, long total, int businessMsgId);

    void onRequestDone(RequestInfo requestInfo, int businessMsgId);

    class RequestInfo {
    }
}
