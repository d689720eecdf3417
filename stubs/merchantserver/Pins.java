/*
 * Part of the stand-in for the merchant server: the private half of the RSA key pair whose public
 * half is in the app's security.RSAUtils, so routes can read the withdraw passwords (PINs) the app
 * sends encrypted.
 */
package merchantserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

class Pins {

    private static final String PRIVATE_KEY =
            "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCz9jvDkSdZRxMxqYelX62xTvDEAGNg" +
            "2gjcdKVJ2tH/0fhHp6LssXJptwKhzb0oMekuHxNF1Zl1JdZwx15Pn/+EIL8+Ll7aLcm7dN6XkxmiDwJr" +
            "0wJ3kpgN1NBLzJBUJRkeYVNDDQJ15xOtqH0geRDTdTSnRj/HovLKR1xzcVFHGU5S+IUPPXGCnWorq61a" +
            "51QmtzinFcmO8q2Tl7xeYHrRjjxb/ktdm2uC+bHeFhQV3kCk3SOYR98J2A6Wp+ctx4VvHu2linQ2AWj4" +
            "yqsy94mLppU/Ko1JZIMshJNOhlxRW0WKzDks84cCrzUaoqtjQJH9agJlmJwuW/0wlbajUxP1AgMBAAEC" +
            "ggEAB20rZTQpxAjnVV7SHrR2lgEUdXown7APuo1Dvur9TInNLaPQ2OSvvIYVYTj8y9pXbZRRtsmMRiXU" +
            "Fh5cGXwYTssNKVM/jdBi6U3225lx7tqgtnNkQCv4A2YbXG1qLVbElRjeFz/DsLri+IEh/MOSOq+1Bwwi" +
            "mKn0S/2q5oawHHdwm9boNH7iJmyD/HodrLxne70r0uj3wojrrYN/069dIQkOru2CWOXzbYtR/sGNtkId" +
            "3N31cd6iie5oB/NAbRTzpYm+poOUxwq+lL/lhTsMz3MERrdw7DWEZDL5OG6V8N6ahEW9m/vtpuU07xgU" +
            "ox+xWU3kbr+uTHRUH6aTMnJ08QKBgQDn5cs+R0uF1x3ENze1Sz4CUBBcI49FN6vJ1/ndHXuP0fXjFauE" +
            "vHA4mU2iGQNdeH7KMJyk6SXMDXnBEXjA4pBcjAFIQf0MZ/TzgaXzkdn2RsMF8HoYpOZU7qh2mJY7cumq" +
            "CVljX/0fDcHIFgXLQ+W3icgBytyc8eWq5Ya5o8tgaQKBgQDGqo96nW+ERnve2DAuH9cc6WEX2yZ4poj8" +
            "xqCh2deKpac8jDWYchiRYYgisanuVpXtJ9VQRWTEyvZrlmKPYP+G7g8ZLWL4tpJW8Ga3DKOnMcjYXEyg" +
            "aD/W5mjT1W4IyG6KtzybnNNq3EhcMBs4g0gRBZI4M7ybmMnBF1tkE93lrQKBgQCQZHZL/gqZeNuQ/KzU" +
            "VthyijXVmVKxT7vIv5FWS/BPGfYYArs8uDTMGTDMuPRudAPGk8RFruKZDt78B4v/1lL7PTXjLyuIWQad" +
            "xOF3Kx7jiSYQAa+UvsCoq737soEA3Ul/Vbjx9qfeeStrEcNj0JAt2z3NV+pMUxaldauQ1dth2QKBgCEH" +
            "mnM4WaIUVePm7Zu9j3YvFwVwWiUVCxF7tJk0LrHOeM+IQCDoV01Ued3KzAXkP2j+hmiiIO7XD8Ezb4+H" +
            "APTd/4SgFyRitlHeBjXI1CyoCkxujA7fRj3kcOlHQtQS/s3xSRJWMJBDr4QkO2JZ8VFjK7xMXb9A18pS" +
            "p88rvmjBAoGBAMup6ckHGCi9d99NJ/mYYRbp8dBgtnhcFqVjvl8DpqPWENtdeytFE42zizeuZiFiSyZD" +
            "S3tuuiek2JCwQd5j8HfbPFITzTgTLCJiMu1fQeNoPRE9IImO3wQZuzF4p8Q9JOkHM8W7uk9NGmovaA46" +
            "4xq/jSs8J8zMPZA6DVs15MdA";
    /** RSA/ECB/PKCS1Padding, Base64 in (a '+' that came through as a space is put back), plain text out. */
    static String decrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(base64.trim().replace(' ', '+')));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
