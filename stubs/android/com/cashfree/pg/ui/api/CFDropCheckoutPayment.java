// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
package com.cashfree.pg.ui.api;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

public class CFDropCheckoutPayment extends CFPayment {
    private final CFPaymentComponent cfuiPaymentModes;
    private final CFTheme theme;

    private CFDropCheckoutPayment(CFSession session, CFPaymentComponent modes, CFTheme theme) {
        super(session);
        this.cfuiPaymentModes = modes;
        this.theme = theme;
    }

    public CFPaymentComponent getCfuiPaymentModes() {
        return cfuiPaymentModes;
    }

    public CFTheme getCFNativeCheckoutUIConfiguration() {
        return theme;
    }

    public static class CFDropCheckoutPaymentBuilder {
        private CFSession session;
        private CFPaymentComponent modes = new CFPaymentComponent.CFPaymentComponentBuilder().build();
        private CFTheme theme = new CFTheme();

        public CFDropCheckoutPaymentBuilder setSession(CFSession session) {
            this.session = session;
            return this;
        }

        public CFDropCheckoutPaymentBuilder setCFUIPaymentModes(CFPaymentComponent modes) {
            this.modes = modes;
            return this;
        }

        public CFDropCheckoutPaymentBuilder setCFNativeCheckoutUITheme(CFTheme theme) {
            this.theme = theme;
            return this;
        }

        public CFDropCheckoutPayment build() throws CFInvalidArgumentException {
            if (session == null) throw new CFInvalidArgumentException("session is required");
            return new CFDropCheckoutPayment(session, modes, theme);
        }
    }
}
