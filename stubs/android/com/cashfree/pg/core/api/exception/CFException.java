// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
package com.cashfree.pg.core.api.exception;

public class CFException extends Exception {
    public CFException(String message) {
        super(message);
    }
}
