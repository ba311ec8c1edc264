// Replacement for Tapsell's RemoteResponse: the HTTP status and body of a sent request, or the exception that stopped it (status 0).
package ir.tapsell.sdk.network.remote;

public class RemoteResponse {

    private final Integer code;
    private final String body;
    private final Exception exception;

    public RemoteResponse(Integer code, String body, Exception exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public Integer getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null && code != null && code >= 200 && code < 300;
    }
}
