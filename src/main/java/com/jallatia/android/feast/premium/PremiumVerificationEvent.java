/*
 * Verification outcome; PremiumManager posts OK, VERIFICATION_FAILED, DUPLICATION or ERROR.
 */
package com.jallatia.android.feast.premium;

public class PremiumVerificationEvent {

    public String status;
    public String message;

    public PremiumVerificationEvent(String status, String message) {
        this.status = status;
        this.message = message;
    }

}
