/*
 * Hashes text to an MD5 hex string and returns an empty string instead of throwing on any failure,
 * such as null text.
 */
package me.garlenex.utils;

import java.security.MessageDigest;

public class Md5Utils {

    /**
     * the MD5 digest of the UTF-8 text, as 32 lower case hex digits
     */
    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The mask gives 0 to 255, so each byte prints as two hex digits; for example, 10
                // becomes 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            Logger.logException("Md5Utils", e);
            return "";
        }
    }
}
