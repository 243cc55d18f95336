// Stand-in for Cashfree's payment gateway SDK (a payment gateway, not served).
package com.cashfree.pg.core.api.base;

import com.cashfree.pg.core.api.CFSession;

/** A payment for one order session, with the SDK flavour and framework it is made through. */
public abstract class CFPayment {
    private final CFSession cfSession;
    private CFSDKFlavour cfSDKFlavour = CFSDKFlavour.fromString("drop");
    private CFSDKFramework cfsdkFramework = CFSDKFramework.fromString("android");
    private String browserVersion = "";

    protected CFPayment(CFSession cfSession) {
        this.cfSession = cfSession;
    }

    public CFSession getCfSession() {
        return cfSession;
    }

    public CFSDKFlavour getCfSDKFlavour() {
        return cfSDKFlavour;
    }

    public void setCfSDKFlavour(CFSDKFlavour cfSDKFlavour) {
        this.cfSDKFlavour = cfSDKFlavour;
    }

    public CFSDKFramework getCfsdkFramework() {
        return cfsdkFramework;
    }

    public void setCfsdkFramework(CFSDKFramework cfsdkFramework) {
        this.cfsdkFramework = cfsdkFramework;
    }

    public void withBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

    /** framework-flavour-flavourVersion-frameworkVersion-...-browserVersion */
    public String getSource() {
        return cfsdkFramework.name + "-" + cfSDKFlavour.name + "-" + cfSDKFlavour.version + "-" + cfsdkFramework.version
                + "-android-sdk-ui-" + browserVersion;
    }

    public static class CFSDKFlavour {
        final String name, version;

        private CFSDKFlavour(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public static CFSDKFlavour fromString(String name) {
            return new CFSDKFlavour(name, "");
        }

        public CFSDKFlavour withVersion(String version) {
            return new CFSDKFlavour(name, version);
        }
    }

    public static class CFSDKFramework {
        final String name, version;

        private CFSDKFramework(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public static CFSDKFramework fromString(String name) {
            return new CFSDKFramework(name, "");
        }

        public CFSDKFramework withVersion(String version) {
            return new CFSDKFramework(name, version);
        }
    }
}
