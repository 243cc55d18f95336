// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
package com.cashfree.pg.ui.api;

import java.util.LinkedHashSet;

/** The payment modes the drop checkout offers. */
public class CFPaymentComponent {
    public enum CFPaymentModes { CARD, UPI, NB, WALLET, EMI, PAY_LATER, PAYPAL }

    private final LinkedHashSet<CFPaymentModes> enabledPaymentModes;

    private CFPaymentComponent(LinkedHashSet<CFPaymentModes> modes) {
        enabledPaymentModes = modes;
    }

    public LinkedHashSet<CFPaymentModes> getEnabledPaymentModes() {
        return enabledPaymentModes;
    }

    public static class CFPaymentComponentBuilder {
        private final LinkedHashSet<CFPaymentModes> modes = new LinkedHashSet<>();

        public CFPaymentComponentBuilder add(CFPaymentModes mode) {
            modes.add(mode);
            return this;
        }

        public CFPaymentComponent build() {
            return new CFPaymentComponent(modes);
        }
    }
}
