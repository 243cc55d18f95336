/*
 * Describes a contest category for a match, with its contests as ContestListMainModel rows, and in
 * the nested ContestDatum the flat record of one contest. Fields start as empty strings, as empty
 * lists, or as "1" for join_con_qty, so a new object has no null field until a setter stores one.
 * Both classes are Serializable, so a category or a contest can travel in an Intent extra or a
 * Bundle; writing one out also needs every list element, PassContestModel and NewOfferModal
 * included, to be Serializable, or it fails with NotSerializableException.
 */
package com.lannoza.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A contest category of a match (the lobby's filters) and, inside, one contest as the contest lists send it. */
public class ContestModel implements Serializable {
    /**
     * Category id, title and header image start empty and have no setters in this class.
     */
    private String id = "";
    private String title = "";
    private String header_image = "";
    /**
     * Contests of this category; since ContestListMainModel extends ContestDatum, each entry
     * carries the full contest record plus its lobby-row fields.
     */
    private List<ContestListMainModel> participants = new ArrayList<>();

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getHeaderImage() { return header_image; }
    /**
     * Returns the stored list itself, so adding or removing rows through it changes this category.
     */
    public List<ContestListMainModel> getParticipants() { return participants; }

    /**
     * Every scalar is kept as a String, numbers and flags included, so callers parse them; an
     * unset value is "", on which Integer.parseInt or Double.parseDouble throws
     * NumberFormatException, so check for empty first.
     */
    public static class ContestDatum implements Serializable {
        /**
         * Contest id, then the series and match it belongs to and the match's dates, all as
         * received text.
         */
        private String id = "";
        private String series_name = "";
        private String match_id = "";
        private String match_date = "";
        private String start_date = "";
        private String end_date = "";
        private String match_unique_id = "";
        private String match_display_type = "";
        private String con_display_type = "";
        private String sport_id = "";
        /**
         * Template and contest-type fields, with the type's name, description and image.
         */
        private String con_tpl_id = "";
        private String con_tpl_name = "";
        private String con_type_id = "";
        private String con_type_name = "";
        private String con_type_desc = "";
        private String con_type_image = "";
        /**
         * Entry count, entry fee, commission and prize amounts, kept as text like the rest.
         */
        private String no_team_join = "";
        private String entry_fee = "";
        private String commission = "";
        private String distribute_amount = "";
        private String commission_amount = "";
        private String total_winner = "";
        private String first_prize = "";
        private String default_bonus = "";
        private String default_bb_coins = "";
        private String max_team_bonus_use = "";
        /**
         * Flag-like fields, each a String rather than a boolean, so any test must compare against
         * the exact text stored.
         */
        private String is_unlimited = "";
        private String is_multi_entry = "";
        private String auto_create = "";
        private String con_entry_status = "";
        private String con_player_entry = "";
        private String winning_tree = "";
        private String display_in_list = "";
        private String max_join_team = "";
        /**
         * Creation, update and ordering values, also as text.
         */
        private String create_at = "";
        private String update_at = "";
        private String order_no = "";
        /**
         * The current user's part in the contest and its outcome: joined teams, rank, points and
         * winnings.
         */
        private String joined_teams = "";
        private String my_joined_team = "";
        private String joined_team_temp_team_id = "";
        private String total_rank = "";
        private String total_point = "";
        private String winning_amount = "";
        private String win_text = "";
        /**
         * Offer fields; the o_ names keep two spellings in their accessors, getOEntryFee beside
         * setO_entryFee.
         */
        private String o_entryFee = "";
        private String o_useBonus = "";
        private String used_bonus = "";
        private String used_offer_count = "";
        private String offer_date_text = "";
        private String offer_details = "";
        private String offer_notes = "";
        private String offer_text = "";
        private String offer_label = "";
        private String offer_start = "";
        private String offer_end = "";
        /**
         * Coupon code, type and value.
         */
        private String coupon_code = "";
        private String coupon_type = "";
        private String coupon_value = "";
        /**
         * The groups from here through is_pass all start empty and are read and written only
         * through the accessors below.
         */
        private String is_lb = "";
        private String lb_id = "";
        private String lb_type = "";
        private String lb_sub_id = "";
        private String is_2x = "";
        private String is_2x_value = "";
        private String is_2x_user_id = "";
        private String is_gadget_text = "";
        private String is_gadget_url = "";
        private String is_flexi = "";
        private String is_pass = "";
        /**
         * The only scalar with a non-empty default: "1" until setJoin_con_qty replaces it, so a
         * fresh contest reads as a quantity of one.
         */
        private String join_con_qty = "1";
        /**
         * Lists start empty rather than null; a setter given null replaces that, after which the
         * matching getter returns null.
         */
        private ArrayList<PassContestModel> pass_list = new ArrayList<>();
        private ArrayList<NewOfferModal> offers = new ArrayList<>();
        private ArrayList<NewOfferModal> user_offers = new ArrayList<>();
        private ArrayList<NewOfferModal> compare_offers = new ArrayList<>();
        private ArrayList<NewOfferModal> reverse_offers = new ArrayList<>();

        /**
         * Getters return the stored value as it is, with no conversion and no copy.
         */
        public String getId() { return id; }
        public String getSeriesName() { return series_name; }
        public String getMatchId() { return match_id; }
        public String getMatchDate() { return match_date; }
        public String getStartDate() { return start_date; }
        public String getEndDate() { return end_date; }
        public String getMatchUniqueId() { return match_unique_id; }
        public String getMatchDisplayType() { return match_display_type; }
        public String getConDisplayType() { return con_display_type; }
        public String getSportId() { return sport_id; }
        public String getConTplId() { return con_tpl_id; }
        public String getConTplName() { return con_tpl_name; }
        public String getConTypeId() { return con_type_id; }
        public String getConTypeName() { return con_type_name; }
        public String getConTypeDesc() { return con_type_desc; }
        public String getConTypeImage() { return con_type_image; }
        public String getNoTeamJoin() { return no_team_join; }
        public String getEntryFee() { return entry_fee; }
        public String getCommission() { return commission; }
        public String getDistributeAmount() { return distribute_amount; }
        public String getCommissionAmount() { return commission_amount; }
        public String getTotalWinner() { return total_winner; }
        public String getFirstPrize() { return first_prize; }
        public String getDefaultBonus() { return default_bonus; }
        public String getDefaultBbCoins() { return default_bb_coins; }
        public String getMaxTeamBonusUse() { return max_team_bonus_use; }
        public String getIsUnlimited() { return is_unlimited; }
        public String getIsMultiEntry() { return is_multi_entry; }
        public String getAutoCreate() { return auto_create; }
        public String getConEntryStatus() { return con_entry_status; }
        public String getConPlayerEntry() { return con_player_entry; }
        public String getWinningTree() { return winning_tree; }
        public String getDisplayInList() { return display_in_list; }
        public String getMaxJoinTeam() { return max_join_team; }
        public String getCreateAt() { return create_at; }
        public String getUpdateAt() { return update_at; }
        public String getOrderNo() { return order_no; }
        public String getJoinedTeams() { return joined_teams; }
        public String getMyJoinedTeam() { return my_joined_team; }
        public String getJoinedTeamTempTeamId() { return joined_team_temp_team_id; }
        public String getTotalRank() { return total_rank; }
        public String getTotalPoint() { return total_point; }
        public String getWinningAmount() { return winning_amount; }
        public String getWinText() { return win_text; }
        public String getOEntryFee() { return o_entryFee; }
        public String getOUseBonus() { return o_useBonus; }
        public String getUsedBonus() { return used_bonus; }
        public String getUsedOfferCount() { return used_offer_count; }
        public String getOfferDateText() { return offer_date_text; }
        public String getOfferDetails() { return offer_details; }
        public String getOfferNotes() { return offer_notes; }
        public String getOfferText() { return offer_text; }
        public String getOfferLabel() { return offer_label; }
        public String getOfferStart() { return offer_start; }
        public String getOfferEnd() { return offer_end; }
        public String getCouponCode() { return coupon_code; }
        public String getCouponType() { return coupon_type; }
        public String getCouponValue() { return coupon_value; }
        public String getIsLb() { return is_lb; }
        public String getLbId() { return lb_id; }
        public String getLbType() { return lb_type; }
        public String getLbSubId() { return lb_sub_id; }
        public String getIs2x() { return is_2x; }
        public String getIs2xValue() { return is_2x_value; }
        public String getIs2xUserId() { return is_2x_user_id; }
        public String getIsGadgetText() { return is_gadget_text; }
        public String getIsGadgetUrl() { return is_gadget_url; }
        public String getIsFlexi() { return is_flexi; }
        public String getIsPass() { return is_pass; }
        public String getJoinConQty() { return join_con_qty; }
        /**
         * List getters hand out the stored list itself, so edits made through it change this
         * contest.
         */
        public ArrayList<PassContestModel> getPassList() { return pass_list; }
        public ArrayList<NewOfferModal> getOffers() { return offers; }
        public ArrayList<NewOfferModal> getUserOffers() { return user_offers; }
        public ArrayList<NewOfferModal> getCompareOffers() { return compare_offers; }

        /**
         * Setters store the value as given, null included, so the empty-string default holds only
         * until a setter runs.
         */
        public void setId(String id) { this.id = id; }
        public void setSeriesName(String series_name) { this.series_name = series_name; }
        public void setMatchId(String match_id) { this.match_id = match_id; }
        public void setMatchDate(String match_date) { this.match_date = match_date; }
        public void setStartDate(String start_date) { this.start_date = start_date; }
        public void setEndDate(String end_date) { this.end_date = end_date; }
        public void setMatchUniqueId(String match_unique_id) { this.match_unique_id = match_unique_id; }
        public void setMatchDisplayType(String match_display_type) { this.match_display_type = match_display_type; }
        public void setConDisplayType(String con_display_type) { this.con_display_type = con_display_type; }
        public void setSportId(String sport_id) { this.sport_id = sport_id; }
        public void setConTplId(String con_tpl_id) { this.con_tpl_id = con_tpl_id; }
        public void setConTplName(String con_tpl_name) { this.con_tpl_name = con_tpl_name; }
        public void setConTypeId(String con_type_id) { this.con_type_id = con_type_id; }
        public void setConTypeName(String con_type_name) { this.con_type_name = con_type_name; }
        public void setConTypeDesc(String con_type_desc) { this.con_type_desc = con_type_desc; }
        public void setConTypeImage(String con_type_image) { this.con_type_image = con_type_image; }
        public void setNoTeamJoin(String no_team_join) { this.no_team_join = no_team_join; }
        public void setEntryFee(String entry_fee) { this.entry_fee = entry_fee; }
        public void setCommission(String commission) { this.commission = commission; }
        public void setDistributeAmount(String distribute_amount) { this.distribute_amount = distribute_amount; }
        public void setCommissionAmount(String commission_amount) { this.commission_amount = commission_amount; }
        public void setTotalWinner(String total_winner) { this.total_winner = total_winner; }
        public void setDefaultBonus(String default_bonus) { this.default_bonus = default_bonus; }
        /**
         * Setter names come in two forms, camel case and the field's underscore spelling
         * (setDefault_bb_coins, setIs_lb), and callers must use them as written.
         */
        public void setDefault_bb_coins(String default_bb_coins) { this.default_bb_coins = default_bb_coins; }
        public void setMaxTeamBonusUse(String max_team_bonus_use) { this.max_team_bonus_use = max_team_bonus_use; }
        public void setIsUnlimited(String is_unlimited) { this.is_unlimited = is_unlimited; }
        public void setIsMultiEntry(String is_multi_entry) { this.is_multi_entry = is_multi_entry; }
        public void setAutoCreate(String auto_create) { this.auto_create = auto_create; }
        public void setConEntryStatus(String con_entry_status) { this.con_entry_status = con_entry_status; }
        public void setConPlayerEntry(String con_player_entry) { this.con_player_entry = con_player_entry; }
        public void setWinningTree(String winning_tree) { this.winning_tree = winning_tree; }
        public void setDisplayInList(String display_in_list) { this.display_in_list = display_in_list; }
        public void setMaxJoinTeam(String max_join_team) { this.max_join_team = max_join_team; }
        public void setCreateAt(String create_at) { this.create_at = create_at; }
        public void setUpdateAt(String update_at) { this.update_at = update_at; }
        public void setOrderNo(String order_no) { this.order_no = order_no; }
        public void setJoinedTeams(String joined_teams) { this.joined_teams = joined_teams; }
        public void setMyJoinedTeam(String my_joined_team) { this.my_joined_team = my_joined_team; }
        public void setJoinedTeamTempTeamId(String joined_team_temp_team_id) { this.joined_team_temp_team_id = joined_team_temp_team_id; }
        public void setTotalRank(String total_rank) { this.total_rank = total_rank; }
        public void setTotalPoint(String total_point) { this.total_point = total_point; }
        public void setO_entryFee(String o_entryFee) { this.o_entryFee = o_entryFee; }
        public void setO_useBonus(String o_useBonus) { this.o_useBonus = o_useBonus; }
        public void setOffer_date_text(String offer_date_text) { this.offer_date_text = offer_date_text; }
        public void setOfferDetails(String offer_details) { this.offer_details = offer_details; }
        public void setOfferNotes(String offer_notes) { this.offer_notes = offer_notes; }
        public void setOfferText(String offer_text) { this.offer_text = offer_text; }
        public void setOfferStart(String offer_start) { this.offer_start = offer_start; }
        public void setOfferEnd(String offer_end) { this.offer_end = offer_end; }
        public void setCouponCode(String coupon_code) { this.coupon_code = coupon_code; }
        public void setCouponType(String coupon_type) { this.coupon_type = coupon_type; }
        public void setCouponValue(String coupon_value) { this.coupon_value = coupon_value; }
        public void setIs_lb(String is_lb) { this.is_lb = is_lb; }
        public void setLb_id(String lb_id) { this.lb_id = lb_id; }
        public void setLb_type(String lb_type) { this.lb_type = lb_type; }
        public void setLb_sub_id(String lb_sub_id) { this.lb_sub_id = lb_sub_id; }
        public void setIs_2x(String is_2x) { this.is_2x = is_2x; }
        public void setIs_2x_value(String is_2x_value) { this.is_2x_value = is_2x_value; }
        public void setIs_2x_user_id(String is_2x_user_id) { this.is_2x_user_id = is_2x_user_id; }
        public void setIs_gadget_text(String is_gadget_text) { this.is_gadget_text = is_gadget_text; }
        public void setIs_gadget_url(String is_gadget_url) { this.is_gadget_url = is_gadget_url; }
        public void setIs_flexi(String is_flexi) { this.is_flexi = is_flexi; }
        public void setIs_pass(String is_pass) { this.is_pass = is_pass; }
        /**
         * Accepts any text; nothing here checks that it parses as a number.
         */
        public void setJoin_con_qty(String join_con_qty) { this.join_con_qty = join_con_qty; }
        /**
         * Stores the caller's list rather than a copy, so later changes to that list show up in
         * this contest.
         */
        public void setPassList(ArrayList<PassContestModel> pass_list) { this.pass_list = pass_list; }
        public void setOffers(ArrayList<NewOfferModal> offers) { this.offers = offers; }
        public void setUserOffers(ArrayList<NewOfferModal> user_offers) { this.user_offers = user_offers; }
        public void setCompareOffers(ArrayList<NewOfferModal> compare_offers) { this.compare_offers = compare_offers; }
        public void setReverseOffers(ArrayList<NewOfferModal> reverse_offers) { this.reverse_offers = reverse_offers; }
    }
}
