/*
 * Pulls the text between result={ and the next } out of the service's answer and reports success
 * as 0, anything else as 1.
 */
package com.bridetra.platform.alipay;

/**
 * 解析 resultStatus={...};memo={...};result={...}
 */
public class PayResultParser {

    private final String result;

    public PayResultParser(String answer) {
        // Only the result part is kept; resultStatus and memo are never read.
        result = part(answer, "result");
    }

    private static String part(String answer, String name) {
        int start = answer.indexOf(name + "={");
        if (start < 0) {
            return null;
        }
        // Skips the name plus the two characters ={, so for result the content starts 8 characters
        // after the match and runs to the first } after that.
        start += name.length() + 2;
        int end = answer.indexOf("}", start);
        return end < 0 ? null : answer.substring(start, end);
    }

    /** 0 when the result part says success="true", else 1. */
    public int getResultStatus() {
        return result != null && result.contains("success=\"true\"") ? 0 : 1;
    }
}
