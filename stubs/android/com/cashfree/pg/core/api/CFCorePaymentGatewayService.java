// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
// It takes no money: every payment fails (onPaymentFailure) unless a test has called setPaid(true); the outcome
// of each order is kept, so that the merchant's server can verify it.
package com.cashfree.pg.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CFCorePaymentGatewayService {
    private static final CFCorePaymentGatewayService INSTANCE = new CFCorePaymentGatewayService();
    private static final Map<String, Boolean> payments = new ConcurrentHashMap<>();
    private static volatile boolean paid;
    protected static CFCheckoutResponseCallback callback;

    public static CFCorePaymentGatewayService getInstance() {
        return INSTANCE;
    }

    /** For tests only: whether the next payments go through. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The outcome of an order's payment: true paid, false failed, null never paid for. */
    public static Boolean isPaid(String orderId) {
        return payments.get(orderId);
    }

    public void doPayment(Context context, CFPayment payment) {
        String orderId = payment.getCfSession().getOrderId();
        boolean success = paid;
        payments.put(orderId, success);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (success) callback.onPaymentVerify(orderId);
            else callback.onPaymentFailure(new CFErrorResponse("Payment failed"), orderId);
        });
    }
}
