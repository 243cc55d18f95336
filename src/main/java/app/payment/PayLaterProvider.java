/*
 * Builds pay-later logo URLs from provider names, translating known names to their image codes.
 */
package app.payment;

import java.util.Locale;

public enum PayLaterProvider {

    flexipay("hdfc"),
    hdfc_paylater("hdfc"),
    kotak_paylater("kotak"),
    freecharge_paylater("freecharge"),
    zestmoney("zestmoneypaylater");

    private final  String code;

    PayLaterProvider(final String code){
        this.code  = code;
    }

    /**
     * Always uses the size from ImageSizes. For example, "HDFC Paylater" becomes hdfc_paylater,
     * whose code is hdfc; flexipay maps to the same image. Unknown names are used exactly as
     * given.
     */
    public static String getLogoUrl(final String code){

        try {
            String fmt = "https://cashfreelogo.cashfree.com/assets_images/pg/paylater/%s%s.png";
            String c = code.toLowerCase(Locale.ROOT).replaceAll(" ","_");
            return String.format(fmt, ImageSizes.getSizePath(), PayLaterProvider.valueOf(c).code);
        }
        catch (Exception ignore){
            String fmt = "https://cashfreelogo.cashfree.com/assets_images/pg/paylater/%s%s.png";
            return String.format(fmt, ImageSizes.getSizePath(), code);
        }
    }

}
