/*
 * Signs pay order text for the service, so callers handle a single unchecked exception type
 * whatever went wrong.
 */
package com.bridetra.platform.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    /**
     * SHA1withRSA signature of the UTF-8 content with the PKCS#8 key in Base64, itself in Base64.
     * Throws IllegalArgumentException when the key can't be read or used.
     */
    public static String sign(String content, String privateKey) {
        try {
            // Base64.DEFAULT on decode accepts keys broken over lines; the output uses NO_WRAP, so
            // the signature text holds no newlines.
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("can't sign with this key", e);
        }
    }
}
