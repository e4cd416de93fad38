/*
 * Reads errorCode from a reply and takes -1 when the field is missing or can't be read as an int,
 * so only an explicit 0 means success.
 */
package com.bridetra.platform.response;

import org.json.JSONObject;

public class BaseResponse {

    private final int errorCode;

    public BaseResponse(JSONObject json) {
        errorCode = json.optInt("errorCode", -1);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
