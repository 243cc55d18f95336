// Stand-in for PhonePe's intent SDK (a payment gateway, not served).
package com.phonepe.intent.sdk.api;

public class PhonePeInitException extends Exception {
    public PhonePeInitException(String message) {
        super(message);
    }
}
