/*
 * Holds the server's endpoint URLs as constants, each a base URL followed by a path. The four
 * bases are fixed once, when the class initialises: each takes MyApp's configured value if it is
 * non-empty, or else the value of MyApp's matching getter. Most endpoints sit on BASE_URL; the
 * opinion endpoints use OPINIO and two game endpoints use LUDO. Because every value is static and
 * final, config loaded into MyApp after the first use of this class changes no URL here.
 */
package com.lannoza.api;

import android.text.TextUtils;

import com.lannoza.session.MyApp;

/**
 * The server's endpoints, built from the base URLs MyApp holds when this class is first used
 * (the remote config's, else the native defaults).
 */
public class ApiManager {
    /**
     * Static fields initialise in textual order, so the four bases must stay above every constant
     * built from them; moved below, those constants would start with the text null.
     */
    public static final String BASE_URL = base(MyApp.baseUrl, MyApp.getBaseUrl());
    public static final String V3 = base(MyApp.v3BaseUrl, MyApp.getV3BaseUrl());
    public static final String OPINIO = base(MyApp.opinioBaseUrl, MyApp.getOpinioBaseUrl());
    public static final String LUDO = base(MyApp.ludoBaseUrl, MyApp.getLudoBaseUrl());

    /**
     * No slash is added between a base and its path, so each base has to end with one. This image
     * folder path itself ends with a slash so file names can be appended to it.
     */
    public static final String playerImageUrl = BASE_URL + "images/players/";
    /**
     * These event and trading endpoints use the OPINIO base, as JOIN_EVENT further down does.
     */
    public static final String opinionCountUrl = OPINIO + "opinion_count";
    public static final String tradingBoardUrl = OPINIO + "trading_board";
    public static final String tradingDataUrl = OPINIO + "trading_data";
    public static final String JOINED_EVENTS = OPINIO + "joined_events";

    public static final String APPLY_OFFER = BASE_URL + "apply_offer";
    /**
     * The payment-related constants here and further down all build on BASE_URL, so moving
     * payments to another host means changing each of them.
     */
    public static final String CHECK_CASHFREE_AMOUNT = BASE_URL + "check_cashfree_amount";
    public static final String CHECK_PAYMENT_STATUS = BASE_URL + "check_payment_status";
    public static final String CHECK_STATUS = BASE_URL + "check_status";
    public static final String DONATE_URL = BASE_URL + "donate";
    public static final String EASEBUZZ_TOKEN = BASE_URL + "easebuzz_token";
    public static final String FOLLOWER_COUNT = BASE_URL + "follower_count";
    public static final String FOLLOW_USER_URL = BASE_URL + "follow_user";
    public static final String FOLLOWER_LIST = BASE_URL + "follower_list";
    /**
     * GAMES_TNC is on the LUDO base, like RUMMY_CONTEST_LIST, while GAMES_LIST is on BASE_URL.
     */
    public static final String GAMES_TNC = LUDO + "games_tnc";
    public static final String GENERATE_CHECKSUM = BASE_URL + "generate_checksum";
    public static final String GET_MY_QUERIES = BASE_URL + "get_my_queries";
    public static final String GET_PLAYERS = BASE_URL + "get_players";
    public static final String GET_SCORE = BASE_URL + "get_score";
    public static final String GET_SCORECARD = BASE_URL + "get_scorecard";
    public static final String GET_SCORE_SUMMARY = BASE_URL + "get_score_summary";
    public static final String GROUP_LIST = BASE_URL + "group_list";
    public static final String GURU_LIST_URL = BASE_URL + "guru_list";
    public static final String GURU_TEAM_LIST = BASE_URL + "guru_team_list";
    public static final String JOINED_CONTEST_LIST = BASE_URL + "joined_contest_list";
    public static final String JOIN_CONTEST = BASE_URL + "join_contest";
    public static final String CONTEST_LIST = BASE_URL + "contest_list";
    /**
     * JOIN_EVENT sits among the BASE_URL constants but is built on OPINIO.
     */
    public static final String JOIN_EVENT = OPINIO + "join_event";
    public static final String LEADERBOARD_SUB_TYPES = BASE_URL + "leaderboard_sub_types";
    public static final String LEADERBOARD_TYPES = BASE_URL + "leaderboard_types";
    public static final String LEVEL_DATA = BASE_URL + "level_data";
    /**
     * Login, registration and password reset share BASE_URL with the signed-in endpoints; only the
     * four bases decide which host a call reaches.
     */
    public static final String LOGIN_URL = BASE_URL + "login";
    public static final String REGISTER = BASE_URL + "register";
    public static final String FORGOT_PASSWORD = BASE_URL + "forgot_password";
    public static final String MATCH_PLAYERS = BASE_URL + "match_players";
    public static final String MATCH_SCORE = BASE_URL + "match_score";
    public static final String MY_JOINED_CONTEST_LIST = BASE_URL + "my_joined_contest_list";
    public static final String MY_TEAM_LIST = BASE_URL + "my_team_list";
    public static final String OFFER_LIST = BASE_URL + "offer_list";
    public static final String PASS_LIST = BASE_URL + "pass_list";
    public static final String PAYMENT_DATA = BASE_URL + "payment_data";
    public static final String PAYMENT_SETTINGS = BASE_URL + "payment_settings";
    public static final String PAYTM_TRANSACTION = BASE_URL + "paytm_transaction";
    public static final String PAYTM_VERIFY = BASE_URL + "paytm_verify";
    public static final String PHONEPE_CHECKSUM = BASE_URL + "phonepe_checksum";
    public static final String PURCHASE_PASS = BASE_URL + "purchase_pass";
    public static final String PlayerStats = BASE_URL + "playerstats";
    public static final String QUERY_SUBJECTS = BASE_URL + "query_subjects";
    public static final String QUERY_MESSAGES = BASE_URL + "query_messages";
    public static final String SEND_QUERY_MESSAGE = BASE_URL + "send_query_message";
    public static final String RAISE_QUERY = BASE_URL + "raise_query";
    public static final String REFERRAL_LEVELS = BASE_URL + "referral_levels";
    public static final String AFFILIATION_DETAILS = BASE_URL + "affiliation_details";
    public static final String RUMMY_CONTEST_LIST = LUDO + "rummy_contest_list";
    public static final String SAVE_BACKUP = BASE_URL + "save_backup";
    public static final String SAVE_TEAM = BASE_URL + "save_team";
    public static final String SEARCH_PEOPLE_URL = BASE_URL + "search_people";
    public static final String SPORTS_LIST = BASE_URL + "sports_list";
    public static final String MATCH_LIST = BASE_URL + "match_list";
    public static final String MY_MATCHES = BASE_URL + "my_matches";
    public static final String NOTIFICATION_LIST = BASE_URL + "notification_list";
    public static final String TEMP_TEAM_DETAIL = BASE_URL + "temp_team_detail";
    public static final String TEMP_TEAM_LIST = BASE_URL + "temp_team_list";
    public static final String UPDATE_BANK_DETAILS = BASE_URL + "update_bank_details";
    public static final String UPDATE_BASIC_DETAILS = BASE_URL + "update_basic_details";
    public static final String UPDATE_EMAIL = BASE_URL + "update_email";
    public static final String UPDATE_FAVORITE_LEAGUE = BASE_URL + "update_favorite_league";
    public static final String UPDATE_PAGE_DISPLAY = BASE_URL + "update_page_display";
    public static final String UPDATE_PAN = BASE_URL + "update_pan";
    /**
     * WITHDRAW and WITHDRAW_STATUS are separate endpoints on the same base; the withdraw history
     * screen posts to WITHDRAW_STATUS.
     */
    public static final String WITHDRAW = BASE_URL + "withdraw";
    public static final String STATEMENT_REQUEST = BASE_URL + "statement_request";
    public static final String UPDATE_PROFILE = BASE_URL + "update_profile";
    public static final String UPLOAD_BANK_IMAGE = BASE_URL + "upload_bank_image";
    public static final String UPLOAD_IMAGE = BASE_URL + "upload_image";
    public static final String USER_DETAIL = BASE_URL + "user_detail";
    public static final String USER_LEADERBOARD = BASE_URL + "user_leaderboard";
    public static final String USER_STATS = BASE_URL + "user_stats";
    /**
     * SPLASH is built like the rest, so it too is fixed by whatever base MyApp held when this
     * class was first used.
     */
    public static final String SPLASH = BASE_URL + "splash";
    public static final String APP_DATA_LIST = BASE_URL + "app_data_list";
    /** The players of one saved team (user_id, match_id, temp_team_id), with its backups. */
    public static final String TEAM_PLAYERS = BASE_URL + "team_players";
    public static final String MATCH_SCORECARD = BASE_URL + "match_scorecard"; // a match's innings (scorecard tab)
    /** The games list: games and their categories (used_for "games" or "leaderboard"). */
    public static final String GAMES_LIST = BASE_URL + "games_list";
    public static final String CONTEST_LEADERBOARD = BASE_URL + "contest_leaderboard"; // a contest's leaderboard, paged
    /** The user's transactions, by filter. */
    public static final String TRANSACTION_LIST = BASE_URL + "transaction_list";
    /** The users the signed-in user follows. */
    public static final String FOLLOWING_LIST = BASE_URL + "following_list";
    public static final String SWITCH_TEAM = BASE_URL + "switch_team"; // swap the team of a joined contest
    public static final String GAME_LEADERBOARDS = BASE_URL + "game_leaderboards"; // a game's leaderboards
    public static final String GAME_LEADERBOARD_RANKS = BASE_URL + "game_leaderboard_ranks"; // one game leaderboard's ranks, paged
    /** A post to the feed, such as a shared team (feed_type create_team). */
    public static final String ADD_FEED = BASE_URL + "add_feed";
    /** The transaction list's filters. */
    public static final String TRANSACTION_FILTERS = BASE_URL + "transaction_filters";
    public static final String MATCH_INNING_SCORE = BASE_URL + "match_inning_score"; // a match's innings scores
    public static final String CONTEST_EXCEL = BASE_URL + "contest_excel"; // the teams sheet of a started contest
    /** The user's details with the notification topics (nf_data, nf_data_field). */
    public static final String NOTIFICATION_SETTINGS = BASE_URL + "notification_settings";
    /** Saves notification topics switched on or off. */
    public static final String UPDATE_NOTIFICATION_SETTINGS = BASE_URL + "update_notification_settings";
    /** Withdrawal requests: one by trans_id, or all. */
    public static final String WITHDRAW_STATUS = BASE_URL + "withdraw_status";

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either one falls back. Both
     * arguments are evaluated before the call, so the fallback getter runs even when the
     * configured value wins. For example, an empty configured value with a set fallback gives the
     * fallback, while a set configured value is returned unchanged.
     */
    private static String base(String configured, String fallback) {
        return TextUtils.isEmpty(configured) ? fallback : configured;
    }
}
