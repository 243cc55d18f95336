// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
package com.cashfree.pg.api;

import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;

/** The checkout (drop and UPI) service: payments go through the core service, results to the callback. */
public class CFPaymentGatewayService extends CFCorePaymentGatewayService {
    private static final CFPaymentGatewayService INSTANCE = new CFPaymentGatewayService();

    public static CFPaymentGatewayService getInstance() {
        return INSTANCE;
    }

    public void setCheckoutCallback(CFCheckoutResponseCallback checkoutCallback) throws CFException {
        if (checkoutCallback == null) throw new CFException("callback is required");
        callback = checkoutCallback;
    }
}
