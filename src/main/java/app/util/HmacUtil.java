/*
 * Computes an HMAC-SHA256 of a string, keyed by a UTF-8 secret that can first be lower-cased, and
 * returns it as upper-case hexadecimal; any crypto or encoding failure yields null.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {

    public static String hmacSha256Hex(String value, String key, boolean lowercaseKey) {
        String hmac = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            if (lowercaseKey) {
                key = key.toLowerCase(Locale.US);
            }
            mac.init(new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA256"));
            byte[] macBytes = mac.doFinal(value.getBytes("utf-8"));

            // Signum 1 reads the MAC bytes as a non-negative number; toString(16) drops leading
            // zeros, so a MAC whose first byte is 0x0A gives 63 digits.
            BigInteger hash = new BigInteger(1, macBytes);
            hmac = hash.toString(16);
            if (hmac.length() % 2 != 0) {
                // Padding to make the length of the string even
                hmac = "0" + hmac;
            }
            hmac = hmac.toUpperCase(Locale.US);

        } catch (InvalidKeyException |
                NoSuchAlgorithmException |
                UnsupportedEncodingException ex) {
            // Failures return null instead of throwing, so callers must check for null.
            return null;
        }
        return hmac;
    }

}
