/*
 * Pairs a billing response code with a readable message. Code 0 counts as success and any other
 * code as failure; toString returns the built message.
 */
package com.telrilin.DrrragRacing.billing.helper;

public final class BillingResult {
    int responseCode;
    String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        // A null or whitespace-only message is replaced by the code's description; otherwise the
        // description is appended, e.g. "Refresh failed" becomes "Refresh failed (response:
        // <description>)".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDescription(responseCode);
        } else {
            this.message = message + " (response: " + BillingHelper.getResponseDescription(responseCode) + ")";
        }
    }

    public final boolean isSuccess() {
        return responseCode == 0;
    }

    public final boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public final String toString() {
        return message;
    }
}
