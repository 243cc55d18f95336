/*
 * Builds wallet logo URLs from wallet names; amazon is the only mapped name, and its code equals
 * its name.
 */
package app.payment;

import java.util.Locale;

public enum WalletProvider {

    amazon("amazon");

    private final  String code;

    WalletProvider(final String code){
        this.code  = code;
    }

    /**
     * The name is lowercased, with spaces turned into underscores, before lookup. Any unmatched
     * name falls back to the raw input.
     */
    public static String getLogoUrl(final String code){

        try {
            String fmt = "https://cashfreelogo.cashfree.com/assets_images/pg/wallet/%s%s.png";
            String c = code.toLowerCase(Locale.ROOT).replaceAll(" ","_");
            return String.format(fmt, ImageSizes.getSizePath(), WalletProvider.valueOf(c).code);
        }catch (Exception ignore){
            String fmt = "https://cashfreelogo.cashfree.com/assets_images/pg/wallet/%s%s.png";
            return String.format(fmt, ImageSizes.getSizePath(), code);
        }

    }
}
