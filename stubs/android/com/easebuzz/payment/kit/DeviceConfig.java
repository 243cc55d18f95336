// Stand-in for Easebuzz's payment kit (a payment gateway, not served).
package com.easebuzz.payment.kit;

import android.content.Context;
import android.content.pm.PackageManager;

/** The kind of device the kit's screens run on: "TV" (no touch) or "NORMAL". */
public class DeviceConfig {
    private final Context context;

    public DeviceConfig(Context context) {
        this.context = context;
    }

    public String getPWEDeviceType() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK) ? "TV" : "NORMAL";
    }
}
