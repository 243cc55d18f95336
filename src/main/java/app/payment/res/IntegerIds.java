/*
 * Holds one int constant, which is set at class initialization and not inlined.
 */
package app.payment.res;

public final class IntegerIds {

    public static final int cf_upi_priority_apps;

    static {
        cf_upi_priority_apps = 2130903040;
    }
}
