/*
 * Holds one per-team entry-fee offer as six strings that all start as "". Every field except
 * bonus_percent has a setter, so team number, fee, discounted fee, used bonus and pass id can be
 * rewritten while bonus_percent keeps the value received.
 */
package com.lannoza.model;

import java.io.Serializable;

/** An entry-fee offer of a contest, per team number: the fee, the discounted fee ("0" = free), the bonus %. */
public class NewOfferModal implements Serializable {
    private String team_no = "";
    private String entry_fee = "";
    private String discount_entry_fee = "";
    private String bonus_percent = "";
    private String used_bonus = "";
    private String pass_id = "";

    public String getTeamNo() { return team_no; }
    public String getEntryFee() { return entry_fee; }
    public String getDiscountEntryFee() { return discount_entry_fee; }
    public String getBonusPercent() { return bonus_percent; }
    public String getUsedBonus() { return used_bonus; }
    public String getPassId() { return pass_id; }

    /**
     * The setters use underscore names and the getters camel case, but each pair reads and writes
     * the same field.
     */
    public void setTeam_no(String team_no) { this.team_no = team_no; }
    public void setEntry_fee(String entry_fee) { this.entry_fee = entry_fee; }
    public void setDiscount_entry_fee(String discount_entry_fee) { this.discount_entry_fee = discount_entry_fee; }
    public void setUsed_bonus(String used_bonus) { this.used_bonus = used_bonus; }
    public void setPass_id(String pass_id) { this.pass_id = pass_id; }
}
