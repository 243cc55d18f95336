// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
package com.cashfree.pg.core.api.exception;

public class CFInvalidArgumentException extends CFException {
    public CFInvalidArgumentException(String message) {
        super(message);
    }
}
