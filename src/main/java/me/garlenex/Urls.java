/*
 * Builds fixed web addresses for the terms, privacy, topic and share pages, and holds a global
 * switch and a debug flag.
 */
package me.garlenex;

public class Urls {

    public static boolean enabled=true;

    public static final String termsUrl = "http://app.example/terms.html";
    public static final String privacyUrl = "http://app.example/privacy.html";
    // shows the camera's frame rate
    public static final boolean DEBUG_FPS = false;

    public static String getTopicURL(int tid){
        return "http://app.example/t/?id=" + tid;
    }

    /**
     * The topic id comes before the user id: tid 5 with uid 9 gives id=5-9.
     */
    public static String getShareURL(int uid, int tid){
        return "http://app.example/m/?id=" + tid + "-" + uid;
    }
}
