/*
 * Holds a billing response code and a message built once in the constructor. A null or blank
 * message becomes IabHelper's description of the code, and any other message gets that description
 * appended, so "Timed out" becomes "Timed out (response: <description>)". Success means the code
 * equals BILLING_RESPONSE_RESULT_OK.
 */
package me.garlenex.utils.GooglePayUtils;

/**
 * The outcome of a billing operation: the billing response code and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message == null || message.trim().length() == 0
                ? IabHelper.getResponseDesc(response)
                : message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
