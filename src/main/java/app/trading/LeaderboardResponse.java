package app.trading;

import java.util.List;

import app.json.Exposed;
import app.json.JsonKey;

public class LeaderboardResponse {
    @Exposed
    @JsonKey("status")
    private Boolean status;
    @Exposed
    @JsonKey("msg")
    private String msg;
    @Exposed
    @JsonKey("code")
    private String code;
    @Exposed
    @JsonKey("data")
    private List<LeaderboardItem> data = null;

    public Boolean getStatus() {
        return status;
    }

    public List<LeaderboardItem> getData() {
        return data;
    }

    public class LeaderboardItem {
        @Exposed
        @JsonKey("id")
        private String id;
        @Exposed
        @JsonKey("inf_lb_master_id")
        private String infLbMasterId;
        @Exposed
        @JsonKey("master_type_desc")
        private String masterTypeDesc; // master description
        @Exposed
        @JsonKey("from_dt")
        private String fromDt; // from date
        @Exposed
        @JsonKey("to_dt")
        private String toDt;// to date
        @Exposed
        @JsonKey("winning_dec")
        private String winningDec;// winning description
        @Exposed
        @JsonKey("ref_no")
        private String refNo;
        @Exposed
        @JsonKey("display_cont")
        private String displayCont;
        @Exposed
        @JsonKey("create_at")
        private String createAt;// date
        @Exposed
        @JsonKey("update_at")
        private String updateAt; // date
        @Exposed
        @JsonKey("distribute_amount")
        private String distributeAmount; // total amount distributed
        @Exposed
        @JsonKey("total_win_user")
        private String totalWinUser;
        @Exposed
        @JsonKey("order_no")
        private String orderNo;
        @Exposed
        @JsonKey("is_display")
        private String isDisplay;
        @Exposed
        @JsonKey("league_id")
        private String leagueId;
        @Exposed
        @JsonKey("winning_tree")
        private String winningTree;
        @Exposed
        @JsonKey("asset_url")
        private String assetUrl; // url

        public String getId() {
            return id;
        }

        public String getMasterTypeDesc() {
            return masterTypeDesc;
        }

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
