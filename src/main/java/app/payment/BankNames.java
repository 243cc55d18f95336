/*
 * Static lookup from short lowercase bank keys to display names, filled once at class
 * initialization; the map is public and mutable.
 */
package app.payment;

import java.util.HashMap;

public class BankNames {

    public static final HashMap<String, String> bankNames = new HashMap<>();

    static {
        bankNames.put("kotak", "Kotak");
        bankNames.put("hdfc", "HDFC");
        bankNames.put("sbi", "SBI");
        bankNames.put("icici", "ICICI");
        bankNames.put("union", "UBI");
        bankNames.put("pnbr", "PNB Retail");
    }
}
