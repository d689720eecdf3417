/*
 * Encrypts a text in one static call and returns Base64 ciphertext. The public key is rebuilt from
 * its embedded X.509 text on every call, and any failure propagates to the caller.
 */
package com.quanolix.mbcbtob.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts withdraw passwords (PINs) before they are sent: RSA with PKCS#1 padding and this
 * project's public key; the stand-in merchant server holds the matching private key.
 */
public class RSAUtils {

    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs/Y7w5EnWUcTMamHpV+tsU7wxABjYNoI3HSl" +
            "SdrR/9H4R6ei7LFyabcCoc29KDHpLh8TRdWZdSXWcMdeT5//hCC/Pi5e2i3Ju3Tel5MZog8Ca9MCd5KY" +
            "DdTQS8yQVCUZHmFTQw0CdecTrah9IHkQ03U0p0Y/x6Lyykdcc3FRRxlOUviFDz1xgp1qK6utWudUJrc4" +
            "pxXJjvKtk5e8XmB60Y48W/5LXZtrgvmx3hYUFd5ApN0jmEffCdgOlqfnLceFbx7tpYp0NgFo+MqrMveJ" +
            "i6aVPyqNSWSDLISTToZcUVtFisw5LPOHAq81GqKrY0CR/WoCZZicLlv9MJW2o1MT9QIDAQAB";

    public static String encrypt(String data) throws Exception {
        byte[] key = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        // PKCS#1 padding is random, so the same PIN gives a different ciphertext each time, and
        // input longer than the key size minus 11 bytes makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // NO_WRAP keeps the result on a single line for the request.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
