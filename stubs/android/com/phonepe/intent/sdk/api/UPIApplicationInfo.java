// Stand-in for PhonePe's intent SDK (a payment gateway, not served).
package com.phonepe.intent.sdk.api;

public class UPIApplicationInfo {
    private final String packageName, applicationName;

    public UPIApplicationInfo(String packageName, String applicationName) {
        this.packageName = packageName;
        this.applicationName = applicationName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }
}
