/*
 * Holds the signed-in user's profile, documents, bank details and balances, almost all as text
 * that starts empty. The balances are separate strings, and total_balance is a float that nothing
 * here derives from them: it stays 0 until setTotalBalance is called. Several setters are named
 * differently from the field they write, as noted at each of them.
 */
package com.lannoza.model;

/** The signed-in user as the server sends it (user_data, user details), with the balances. */
public class UserModel {
    /**
     * Read through getUserId, not a getter named after the field.
     */
    private String id = "";
    private String token_no = "";
    private String name = "";
    private String user_name = "";
    private String mobile = "";
    private String email = "";
    private String dob = "";
    private String image = "";
    /**
     * Each balance is stored exactly as given, as text. For example, deposit "100" and win "50" do
     * not change getTotalBalance, which keeps returning 0.0 until setTotalBalance(150f) is called.
     */
    private String deposit_bal = "";
    private String win_bal = "";
    private String bonus_bal = "";
    private String rewards_balance = "";
    private String borrowed_balance = "";
    private String transfer_bal = "";
    private String coin_balance = "";
    private String extra_balance = "";
    private String cashback_balance = "";
    private String withdrawable_balance = "";
    private String saved = "";
    private String donation = "";
    private String affiliation = "";
    private String pan_status = "";
    private String aadhaar_status = "";
    private String invite_code = "";
    private String page_display = "";
    private String favorite_league = "";
    private String bank_name = "";
    private String bank_ifsc_no = "";
    private String bank_acc_no = "";
    private String bank_acc_img = "";
    private String pan_image = "";
    private String team_name = "";
    private String team_name_change_allow = "";
    private String bank_status = "";
    private String follower_cnt = "";
    private String follow_cnt = "";
    private String state_id = "";
    private String pan_no = "";
    private String pan_name = "";
    private String referral_bal = "";
    /**
     * This is the only numeric field and it defaults to 0f. A float keeps about seven significant
     * digits, so 12345678.9f reads back as 1.2345679E7.
     */
    private float total_balance;

    public String getUserId() {
        return id;
    }

    public String getTokenNo() {
        return token_no;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getDob() {
        return dob;
    }

    /**
     * Returns the image field, which setUserImg also writes.
     */
    public String getImageUrl() {
        return image;
    }

    public String getDepositBal() {
        return deposit_bal;
    }

    public String getWinBal() {
        return win_bal;
    }

    public String getBonusBal() {
        return bonus_bal;
    }

    public String getRewardsBalance() {
        return rewards_balance;
    }

    public String getBorrowedBalance() {
        return borrowed_balance;
    }

    public String getTransferBal() {
        return transfer_bal;
    }

    public String getCoinBalance() {
        return coin_balance;
    }

    public String getExtraBalance() {
        return extra_balance;
    }

    public String getCashbackBalance() {
        return cashback_balance;
    }

    public String getWithdrawableBalance() {
        return withdrawable_balance;
    }

    public String getSaved() {
        return saved;
    }

    public String getDonation() {
        return donation;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public String getPanStatus() {
        return pan_status;
    }

    public String getAadhaarStatus() {
        return aadhaar_status;
    }

    public String getInviteCode() {
        return invite_code;
    }

    public String getPageDisplay() {
        return page_display;
    }

    public String getFavoriteLeague() {
        return favorite_league;
    }

    public String getBankName() {
        return bank_name;
    }

    public String getBankIfscNo() {
        return bank_ifsc_no;
    }

    public String getBankAccNo() {
        return bank_acc_no;
    }

    public String getBankAccImg() {
        return bank_acc_img;
    }

    public String getPanImage() {
        return pan_image;
    }

    /**
     * The follower count comes from follower_cnt, and getFollowingCount below reads follow_cnt.
     * Keep this pairing when adding fields.
     */
    public String getFollowersCount() {
        return follower_cnt;
    }

    public String getFollowingCount() {
        return follow_cnt;
    }

    public float getTotalBalance() {
        return total_balance;
    }

    public void setTotalBalance(float totalBalance) {
        this.total_balance = totalBalance;
    }

    public String getTeamName() {
        return team_name;
    }

    /**
     * Writes team_name, the field getTeamName reads.
     */
    public void setUserTeamName(String teamName) {
        this.team_name = teamName;
    }

    public String getTeamNameChangeAllow() {
        return team_name_change_allow;
    }

    /**
     * Writes team_name_change_allow, which getTeamNameChangeAllow reads. The value is stored as
     * text with no check.
     */
    public void setTeam_name_change_allow(String teamNameChangeAllow) {
        this.team_name_change_allow = teamNameChangeAllow;
    }

    public String getBankStatus() {
        return bank_status;
    }

    /**
     * Writes name, the field getName reads, not user_name. Nothing here sets user_name after the
     * object is built.
     */
    public void setDisplayName(String name) {
        this.name = name;
    }

    public void setUserImg(String image) {
        this.image = image;
    }

    public void setEmailId(String email) {
        this.email = email;
    }

    /**
     * These setters store the text as given, with no parse or check. The float total is not
     * recomputed, so after a balance changes getTotalBalance returns the old total until
     * setTotalBalance is called again.
     */
    public void setDepositBal(String value) {
        this.deposit_bal = value;
    }

    public void setWinBal(String value) {
        this.win_bal = value;
    }

    public void setBonusBal(String value) {
        this.bonus_bal = value;
    }

    public void setTransferBal(String value) {
        this.transfer_bal = value;
    }

    public void setCoinBalance(String value) {
        this.coin_balance = value;
    }

    public void setFavoriteLeague(String value) {
        this.favorite_league = value;
    }

    public void setDob(String value) {
        this.dob = value;
    }

    public void setPageDisplay(String value) {
        this.page_display = value;
    }

    public void setStateId(String value) {
        this.state_id = value;
    }

    public void setPanStatus(String value) {
        this.pan_status = value;
    }

    public void setPanImage(String value) {
        this.pan_image = value;
    }

    public void setPanNo(String value) {
        this.pan_no = value;
    }

    public void setPanName(String value) {
        this.pan_name = value;
    }

    public void setBankStatus(String value) {
        this.bank_status = value;
    }

    /**
     * The bank setters only replace the stored text. The bank status is kept separately through
     * setBankStatus, so changing the account number leaves the status as it was.
     */
    public void setBankAccNo(String value) {
        this.bank_acc_no = value;
    }

    public void setBankIfscNo(String value) {
        this.bank_ifsc_no = value;
    }

    public void setBankName(String value) {
        this.bank_name = value;
    }

    public void setBankAccImg(String value) {
        this.bank_acc_img = value;
    }

    public String getPanNo() {
        return pan_no;
    }

    public String getPanName() {
        return pan_name;
    }

    public String getReferralBal() {
        return referral_bal;
    }
}
