// Stand-in for Easebuzz's payment kit (a payment gateway, not served).
package com.easebuzz.payment.kit;

import android.content.Context;

/** The kit's payment session; here only the device type its screens ask for. */
public class SessionManager extends DeviceConfig {
    public SessionManager(Context context) {
        super(context);
    }
}
