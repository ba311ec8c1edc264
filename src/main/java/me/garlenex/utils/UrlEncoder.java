/*
 * Wraps java.net URL encoding with the default charset; encoded spaces become %20 instead of +.
 */
package me.garlenex.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlEncoder {
    public static String urlencode(String str) {
        return URLEncoder.encode(str).replaceAll("\\+", "%20");
    }

    public static String urldecode(String str) {
        return URLDecoder.decode(str);
    }
}
