package me.garlenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import garlenex.server.ApiServer;

/** Another person, signed up on the server replacement over HTTP as their own phone would do it. */
public final class Peer {

    public final int uid;
    public final String chatUser;
    private final ApiServer server;
    public final String cookie;

    /**
     * Builds the session from the signin reply's data; the cookie has the same form as the app's.
     */
    private Peer(ApiServer server, JsonObject session) {
        this.server = server;
        this.uid = session.get("uid").getAsInt();
        this.chatUser = session.get("chat_username").getAsString();
        this.cookie = "u=" + session.get("u").getAsString() + "; s=" + session.get("s").getAsString();
    }

    /** A new account with a nickname, male, born 1990, at a place in Tehran. */
    public static Peer signUp(ApiServer server, String email, String nickname) throws IOException {
        // This makes the server create a code for the email, which lastCodeFor then reads for
        // signin.
        call(server, null, "/account/email", "email", email);
        JsonObject session = call(server, null, "/account/signin", "email", email, "smscode", server.lastCodeFor(email))
                .getAsJsonObject("data");
        Peer peer = new Peer(server, session);
        peer.call("/user/update", "nickname", nickname, "gender", "1", "birthday", "1990-01-01");
        peer.call("/app/location", "lat", "35.70", "lng", "51.40", "address", "Tehran");
        return peer;
    }

    /** Posts a form as this person; returns the reply ({"errno":..,"data":..}). */
    public JsonObject call(String path, String... keyValues) throws IOException {
        return call(server, cookie, path, keyValues);
    }

    /** Uploads a small picture as this person's avatar (multipart, as the app's avatar upload). */
    public void uploadAvatar() throws IOException {
        upload(server, cookie, "/upload/avatar", "avatar", "avatar.png", "image/png", "PNG".getBytes("UTF-8"));
    }

    /** Uploads a photo as this person (multipart, as the app's photo upload); returns its URL on the server. */
    public String uploadPhoto(File file) throws IOException {
        return uploadPhoto(server, cookie, file);
    }

    /** Uploads a video as this person (multipart, as the app's video upload); returns its URL on the server. */
    public String uploadVideo(String fileName, byte[] data) throws IOException {
        return upload(server, cookie, "/upload/video", null, fileName, "video/mp4", data).get("data").getAsString();
    }

    /** Uploads a photo with a session cookie; returns its URL on the server. */
    public static String uploadPhoto(ApiServer server, String cookie, File file) throws IOException {
        return upload(server, cookie, "/upload/photo", null, file.getName(), "image/jpeg", Files.readAllBytes(file.toPath()))
                .get("data").getAsString();
    }

    /** Uploads a song with a session cookie (multipart, as the app's music upload); returns its URL on the server. */
    public static String uploadMusic(ApiServer server, String cookie, File file) throws IOException {
        return upload(server, cookie, "/upload/music", null, file.getName(), "audio/mpeg", Files.readAllBytes(file.toPath()))
                .get("data").getAsString();
    }

    /** Posts one file as multipart form data, after an "action" field when one is given. */
    private static JsonObject upload(ApiServer server, String cookie, String path, String action, String fileName,
            String type, byte[] data) throws IOException {
        // A fixed boundary; the file bytes must not contain it.
        String boundary = "peerboundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
        if (action != null) {
            // The action part comes first and ends with the next boundary line, so the file part
            // follows directly.
            body.write(("Content-Disposition: form-data; name=\"action\"\r\n\r\n" + action + "\r\n--" + boundary + "\r\n")
                    .getBytes("UTF-8"));
        }
        body.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\nContent-Type: " + type
                + "\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return post(server, cookie, path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /** Buys a coin pack as the account of the cookie does on its phone, Google Play paid by the test; returns the server's answer. */
    public static JsonObject buy(ApiServer server, String cookie, int pack, String sku) throws Exception {
        // The order number from recharge goes into the buy intent as its payload. Verify then gets
        // the purchase data and signature the flow returned.
        String order = call(server, cookie, "/pay/recharge", "pay_id", String.valueOf(pack)).getAsJsonObject("data").get("orderno").getAsString();
        IInAppBillingService.setPurchaseForTest(sku);
        Bundle flow = IInAppBillingService.getService(RuntimeEnvironment.getApplication()).getBuyIntent(3, "me.garlenex", sku, "inapp", order);
        Intent paid = shadowOf((PendingIntent) flow.getParcelable("BUY_INTENT")).getSavedIntent();
        return call(server, cookie, "/pay/verify", "purchase_data", paid.getStringExtra("INAPP_PURCHASE_DATA"),
                "signature", paid.getStringExtra("INAPP_DATA_SIGNATURE"));
    }

    /** Posts a form with a session cookie (or none). */
    public static JsonObject call(ApiServer server, String cookie, String path, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return post(server, cookie, path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
    }

    private static JsonObject post(ApiServer server, String cookie, String path, String contentType, byte[] data)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        OutputStream out = connection.getOutputStream();
        out.write(data);
        out.close();
        // HttpURLConnection throws IOException here on an error status, so only successful replies
        // get parsed.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream; the buffer is never empty, so 0 does not
        // occur.
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        // The reply must be a JSON object; any other body throws.
        return new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
    }
}
