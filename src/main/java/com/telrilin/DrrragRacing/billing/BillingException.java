/*
 * A checked exception that can carry an optional detail message.
 */
package com.telrilin.DrrragRacing.billing;

public final class BillingException extends Exception {
    public BillingException() {
    }

    public BillingException(String str) {
        super(str);
    }
}
