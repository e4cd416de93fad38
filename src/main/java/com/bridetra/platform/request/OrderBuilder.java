/*
 * Builds the JSON body of an order request as a string, one field per argument.
 */
package com.bridetra.platform.request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBuilder {

    private static final OrderBuilder instance = new OrderBuilder();

    public static OrderBuilder getInstance() {
        return instance;
    }

    /**
     * 生成下单请求（JSON）；卡号与卡密只在充值卡支付时填写
     */
    public String buildOrder(String productName, String sellerId, String productDesc, String payType,
            String totalFee, String cardNo, String cardPwd, String notifyUrl) {
        // JSONObject.put with a null value removes the key, so a null cardNo or cardPwd leaves
        // that field out of the body.
        JSONObject json = new JSONObject();
        try {
            json.put("productName", productName);
            json.put("sellerId", sellerId);
            json.put("productDesc", productDesc);
            json.put("payType", payType);
            json.put("totalFee", totalFee);
            json.put("cardNo", cardNo);
            json.put("cardPwd", cardPwd);
            json.put("notifyUrl", notifyUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
