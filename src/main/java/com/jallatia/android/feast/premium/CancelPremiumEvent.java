/*
 * Carries the status and message of a premium cancellation request result.
 */
package com.jallatia.android.feast.premium;

public class CancelPremiumEvent {

    String status;
    String message;

    public CancelPremiumEvent(String status, String message) {
        this.status = status;
        this.message = message;
    }

}
