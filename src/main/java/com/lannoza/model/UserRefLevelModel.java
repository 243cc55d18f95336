package com.lannoza.model;

/** One referral level and how many referred users stand at it. */
public class UserRefLevelModel {
    private String level_name = "";
    private String referral_count = "";

    public String getLevelName() {
        return level_name;
    }

    public String getReferralCount() {
        return referral_count;
    }
}
