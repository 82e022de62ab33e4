// Stand-in for RevenueCat's PurchasesError.
package com.revenuecat.purchases;

public class PurchasesError {
    private final String message;

    /**
     * Only a message here; the library's PurchasesError takes an error code and derives its
     * message from it.
     */
    public PurchasesError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
