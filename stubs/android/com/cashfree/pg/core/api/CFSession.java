// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
package com.cashfree.pg.core.api;

import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

public class CFSession {
    public enum Environment { SANDBOX, PRODUCTION }

    private final String paymentSessionID, orderId;
    private final Environment environment;

    private CFSession(String paymentSessionID, String orderId, Environment environment) {
        this.paymentSessionID = paymentSessionID;
        this.orderId = orderId;
        this.environment = environment;
    }

    public String getPaymentSessionID() {
        return paymentSessionID;
    }

    public String getOrderId() {
        return orderId;
    }

    public Environment getCFEnvironment() {
        return environment;
    }

    public static class CFSessionBuilder {
        private String paymentSessionID, orderId;
        private Environment environment = Environment.SANDBOX;

        public CFSessionBuilder setPaymentSessionID(String paymentSessionID) {
            this.paymentSessionID = paymentSessionID;
            return this;
        }

        public CFSessionBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public CFSessionBuilder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public CFSession build() throws CFInvalidArgumentException {
            if (paymentSessionID == null || paymentSessionID.isEmpty()) throw new CFInvalidArgumentException("payment_session_id missing");
            if (orderId == null || orderId.isEmpty()) throw new CFInvalidArgumentException("order_id missing");
            return new CFSession(paymentSessionID, orderId, environment);
        }
    }
}
