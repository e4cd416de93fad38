/*
 * Pass-through: getValue returns its argument unchanged, null included.
 */
package com.bridetra.platform.data;

public class PayStore {

    // The values handed in are the merchant's hidden settings; they are not decoded here and are
    // given back as they are.
    public String getValue(String value) {
        return value;
    }
}
