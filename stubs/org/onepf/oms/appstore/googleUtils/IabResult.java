// Stand-in for OpenIAB's billing result: a response code and its message. No app store is
// reached here.
package org.onepf.oms.appstore.googleUtils;

public class IabResult {

    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // Kept as given. OpenIAB's result appends the response's description, or uses it alone
        // when the message is empty.
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
