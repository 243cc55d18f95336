// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
package com.cashfree.pg.ui.api.upi.intent;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;

public class CFUPIIntentCheckoutPayment extends CFPayment {
    private final CFTheme intentTheme;

    public CFUPIIntentCheckoutPayment(CFSession session, CFTheme intentTheme) {
        super(session);
        this.intentTheme = intentTheme;
    }

    public CFTheme getIntentTheme() {
        return intentTheme;
    }
}
