/*
 * Maps bank names to the image codes used in net-banking logo URLs, with the caller's size segment
 * placed in front.
 */
package app.payment;

import java.util.Locale;

public enum NetBankingBank {

    au_small_finance("aus"),
    au("aus"),
    ubic("ubi"),
    bob("bobr"),
    indus("indusind"),
    standard_chartered("scb");

    private final  String bankCode;

     NetBankingBank(final String bankCode){
         this.bankCode = bankCode;
     }

     /**
      * The name is lowercased and its spaces become underscores, so "AU Small Finance" matches
      * au_small_finance and yields aus. A name with no constant falls back to the raw input, with
      * its case and spaces unchanged.
      */
     public static String getLogoUrl(final String code,final String size){
         try {
             String fmt = "https://cashfreelogo.cashfree.com/assets_images/pg/nb/%s%s.png";
             String c = code.toLowerCase(Locale.ROOT).replaceAll(" ","_");
             return String.format(fmt, size, NetBankingBank.valueOf(c).bankCode);
         }catch (Exception ignore){
             /**
              * Fallback, when it do not find any controlled value for bank code
              */
             String fmt = "https://cashfreelogo.cashfree.com/assets_images/pg/nb/%s%s.png";
             return String.format(fmt, size, code);
         }
     }
}
