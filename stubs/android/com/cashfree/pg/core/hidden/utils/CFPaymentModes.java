// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
package com.cashfree.pg.core.hidden.utils;

public enum CFPaymentModes { CARD, UPI, NB, WALLET, EMI, PAY_LATER, PAYPAL }
