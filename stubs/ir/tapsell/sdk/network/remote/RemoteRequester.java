// Replacement for Tapsell's RemoteRequester: sends a queued request over HTTP to its own URL. Suggestion statuses go to the Tapsell server, which is not there: they end in onFailure().
package ir.tapsell.sdk.network.remote;

import android.content.Context;

import ir.tapsell.sdk.network.queue.QueuedRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class RemoteRequester {

    public interface RemoteCallback<T> {
        void onSuccess(T response);

        void onFailure();

        void onError(int errorCode, Throwable throwable);
    }

    public static RemoteResponse send(Context context, QueuedRequest request) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(request.getMethod());
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.getBody().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new RemoteResponse(code, readBody(in), null);
        } catch (Exception e) {
            return new RemoteResponse(0, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readBody(InputStream in) throws java.io.IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Unlike Tapsell, which posts the status to its server, nothing is sent: a non-null callback
     * gets onFailure at once, on the caller's thread, and onSuccess or onError never come.
     */
    public static void sendSuggestionStatus(Context context, UUID suggestionId, int status, RemoteCallback<String> callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }
}
