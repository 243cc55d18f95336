/*
 * Gson model for the leaderboard reply: a status flag, message, code and a list of entries under
 * "data". Every entry field is mapped from a snake_case JSON key by @SerializedName and kept as
 * raw text, including amounts and dates. Callers read the status and list through getters and do
 * any parsing themselves.
 */
package app.trading;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson fills the fields by reflection, so a key missing from the JSON leaves its field at its
 * default value.
 */
public class LeaderboardResponse {
    /**
     * Boxed Boolean, so getStatus returns null when the reply has no "status" key, and unboxing
     * that null would throw.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Stays null when the reply has no "data" key, so callers must check before iterating.
     */
    @Expose
    @SerializedName("data")
    private List<LeaderboardItem> data = null;

    public Boolean getStatus() {
        return status;
    }

    public List<LeaderboardItem> getData() {
        return data;
    }

    /**
     * One leaderboard entry. Every value is a String even where it holds a number or date (for
     * example "distribute_amount"), so no format is checked when it is read.
     */
    public class LeaderboardItem {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("range")
        private String range;
        @Expose
        @SerializedName("inf_lb_master_id")
        private String infLbMasterId;
        @Expose
        @SerializedName("master_type_desc")
        private String masterTypeDesc; // master description
        @Expose
        @SerializedName("from_dt")
        private String fromDt; // from date
        @Expose
        @SerializedName("to_dt")
        private String toDt;// to date
        @Expose
        @SerializedName("winning_dec")
        private String winningDec;// winning description
        @Expose
        @SerializedName("ref_no")
        private String refNo;
        @Expose
        @SerializedName("display_cont")
        private String displayCont;
        @Expose
        @SerializedName("create_at")
        private String createAt;// date
        @Expose
        @SerializedName("update_at")
        private String updateAt; // date
        @Expose
        @SerializedName("distribute_amount")
        private String distributeAmount; // total amount distributed
        @Expose
        @SerializedName("total_win_user")
        private String totalWinUser;
        @Expose
        @SerializedName("order_no")
        private String orderNo;
        @Expose
        @SerializedName("is_display")
        private String isDisplay;
        @Expose
        @SerializedName("league_id")
        private String leagueId;
        /**
         * Kept as the raw string from the reply; any structure inside it is left for the reader to
         * parse.
         */
        @Expose
        @SerializedName("winning_tree")
        private String winningTree;
        @Expose
        @SerializedName("asset_url")
        private String assetUrl; // url

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRange() {
            return range;
        }

        public String getMasterTypeDesc() {
            return masterTypeDesc;
        }

        /**
         * Returns from_dt exactly as sent, with no date parsing; getToDate does the same for
         * to_dt.
         */
        public String getFromDate() {
            return fromDt;
        }

        public String getToDate() {
            return toDt;
        }

        public String getWinningDescription() {
            return winningDec;
        }

        public String getDistributeAmount() {
            return distributeAmount;
        }

        public String getWinningTree() {
            return winningTree;
        }
    }
}
