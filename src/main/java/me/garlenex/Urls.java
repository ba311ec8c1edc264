package me.garlenex;

public class Urls {

    public static boolean enabled=true;

    public static String getTopicURL(int tid){
        return "http://app.example/t/?id=" + tid;
    }

    public static String getShareURL(int uid, int tid){
        return "http://app.example/m/?id=" + tid + "-" + uid;
    }
}
