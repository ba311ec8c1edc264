// Replacement for Tapsell's QueuedRequest: an HTTP request kept in the request queue until it is sent.
package ir.tapsell.sdk.network.queue;

import java.io.Serializable;
import java.util.Map;

public class QueuedRequest implements Serializable {

    private String url;
    private String method;
    private String body;
    private Map<String, String> headers;

    public QueuedRequest(String url, String method, String body, Map<String, String> headers) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
