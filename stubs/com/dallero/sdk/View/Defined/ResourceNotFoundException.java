// Stand-in for the Dallero ad SDK's ResourceNotFoundException: a drawable the SDK needs is missing.
package com.dallero.sdk.View.Defined;

public class ResourceNotFoundException extends Exception {

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
