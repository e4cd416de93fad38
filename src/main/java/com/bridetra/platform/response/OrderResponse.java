/*
 * Order reply that adds outTradeNo to the error code; a missing field gives an empty string, not
 * null.
 */
package com.bridetra.platform.response;

import org.json.JSONObject;

public class OrderResponse extends BaseResponse {

    private final String outTradeNo;

    public OrderResponse(JSONObject json) {
        super(json);
        outTradeNo = json.optString("outTradeNo");
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
