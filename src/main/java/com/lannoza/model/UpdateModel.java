/*
 * Holds the server's settings as plain text fields, each starting as an empty string. Nothing is
 * converted or checked here, so each caller compares or parses the text it reads. Two settings,
 * the app URL and the banned-state data, can also be replaced after the object is built.
 */
package com.lannoza.model;

/** The server's dynamic settings (dynamic_key): switches are "yes" / "no". */
public class UpdateModel {
    private String deposit_status = "";
    private String withdraw_status = "";
    private String ludo_status = "";
    private String opinio_status = "";
    private String refer_status = "";
    private String kyc_status = "";
    /**
     * The minimum deposit and withdrawal amounts are text, so a check such as "is 50 at least
     * min_amount" needs a parse first. Parsing the "" default with Integer.parseInt or
     * Float.parseFloat throws NumberFormatException.
     */
    private String min_amount = "";
    private String min_withdraw = "";
    private String user_header_key = "";
    private String image_base = "";
    private String app_url = "";
    private String geolocation_banned_state_data = "";
    private String promo_url = "";
    private String paytm_enabled = "";
    private String expected_settle_date = "";
    /**
     * This is text as well, so a team count compared against it must be parsed first.
     */
    private String max_teams = "";
    private String guru_help_text = "";
    private String admin_ids = "";
    private String quick_flag = "";
    private String multi_join = "";

    public String getDepositStatus() {
        return deposit_status;
    }

    public String getWithdrawStatus() {
        return withdraw_status;
    }

    public String getLudoStatus() {
        return ludo_status;
    }

    public String getOpinioStatus() {
        return opinio_status;
    }

    public String getReferStatus() {
        return refer_status;
    }

    public String getKycStatus() {
        return kyc_status;
    }

    public String getMinAmount() {
        return min_amount;
    }

    public String getMinWithdraw() {
        return min_withdraw;
    }

    public String getUserHeaderKey() {
        return user_header_key;
    }

    public String getImageBase() {
        return image_base;
    }

    public String getAppUrl() {
        return app_url;
    }

    public String getPromoUrl() {
        return promo_url;
    }

    public String getGeolocationBannedStateData() {
        return geolocation_banned_state_data;
    }

    /**
     * Only these two setters exist, so app_url and the banned-state data are the only settings
     * that code can overwrite after the object is built. Every other field keeps what it was
     * given.
     */
    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public void setGeolocation_banned_state_data(String geolocation_banned_state_data) {
        this.geolocation_banned_state_data = geolocation_banned_state_data;
    }

    public String getPaytmEnabled() {
        return paytm_enabled;
    }

    public String getExpectedSettleDate() {
        return expected_settle_date;
    }

    public String getMaxTeams() {
        return max_teams;
    }

    public String getGuruHelpText() {
        return guru_help_text;
    }

    public String getAdminIds() {
        return admin_ids;
    }

    public String getQuickFlag() {
        return quick_flag;
    }

    public String getMultiJoin() {
        return multi_join;
    }
}
