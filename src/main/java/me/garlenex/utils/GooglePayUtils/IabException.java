/*
 * Carries the IabResult of a failure. The (response, message) constructor builds that result, and
 * the exception's message is the result's message.
 */
package me.garlenex.utils.GooglePayUtils;

/**
 * A billing operation that failed, with its IabResult.
 */
public class IabException extends Exception {
    private final IabResult result;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}
