// Part of the server stand-in: the endpoints of the contest screens (a match's contests by category, joining with
// the fee split the app sent, the joined contests with points and ranks, a contest's leaderboard, switching a joined
// team, favourite leagues, passes). Joins are kept in "contest_joins"; ranks and winnings are computed from them.
package com.lannoza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class ContestApi {
    private static final String[] BALANCES = {"deposit_bal", "deposit_bal", "win_bal", "win_bal", "bonus_bal", "bonus_bal",
            "transfer_bal", "transfer_bal", "enf_coins_bal", "coin_balance"};

    static void register(Server server) {
        server.on("contest_list", ContestApi::contestList);
        server.on("join_contest", ContestApi::join);
        server.on("my_joined_contest_list", (request, store) -> joined(request, store, false));
        server.on("joined_contest_list", (request, store) -> joined(request, store, true));
        server.on("contest_leaderboard", ContestApi::leaderboard);
        server.on("switch_team", ContestApi::switchTeam);
        server.on("update_favorite_league", (request, store) -> {
            store.user(request.userId()).put("favorite_league", request.body.optString("favorite_league"));
            return CoreApi.ok();
        });
        server.on("update_email", SocialApi::updateProfile);
        server.on("pass_list", ContestApi::passList);
        server.on("purchase_pass", ContestApi::purchasePass);
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", false).put("msg", message);
    }

    static List<JSONObject> rows(Store store, String list, String field, String value) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = store.array(list);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(field).equals(value)) rows.add(all.getJSONObject(i));
        }
        return rows;
    }

    /**
     * A contest as the lists show it to this user: spots taken, the user's teams in it, favourite, the user's pass and,
     * while it has entries left, the price of each next team as an offer (free on the pass, else the entry fee).
     */
    private static JSONObject view(Store store, JSONObject contest, String userId) throws Exception {
        JSONObject row = new JSONObject(contest.toString());
        List<String> mine = new ArrayList<>();
        List<JSONObject> joins = rows(store, "contest_joins", "contest_id", contest.getString("id"));
        for (JSONObject join : joins) if (join.optString("user_id").equals(userId)) mine.add(join.optString("temp_team_id"));
        String favourites = "," + store.user(userId).optString("favorite_league") + ",";
        row.put("joined_teams", String.valueOf(joins.size())).put("my_joined_team", String.valueOf(mine.size()))
                .put("joined_team_temp_team_id", String.join(",", mine))
                .put("is_favourite", favourites.contains("," + contest.optString("league_id") + ","));
        JSONArray passes = new JSONArray(), offers = new JSONArray();
        if (contest.optString("is_pass").equals("yes")) {
            for (JSONObject owned : rows(store, "user_passes", "user_id", userId)) {
                JSONObject pass = store.find("passes", "pass_id", owned.getString("pass_id"));
                if (pass.getJSONArray("contest_ids").toString().contains("\"" + contest.getString("id") + "\"")) {
                    passes.put(new JSONObject().put("id", owned.getString("id")).put("pass_id", owned.getString("pass_id"))
                            .put("no_of_entry", pass.getString("no_of_entry")).put("total_join_spot", owned.getString("total_join_spot")));
                    int left = pass.optInt("no_of_entry") - owned.optInt("total_join_spot");
                    for (int i = 0; left > 0 && i < contest.optInt("max_join_team", 1) - mine.size(); i++) {
                        offers.put(new JSONObject().put("team_no", String.valueOf(mine.size() + i + 1)).put("entry_fee", contest.optString("entry_fee"))
                                .put("discount_entry_fee", i < left ? "0" : "").put("bonus_percent", contest.optString("default_bonus"))
                                .put("pass_id", i < left ? owned.getString("pass_id") : ""));
                    }
                }
            }
            row.put("offers", offers);
        }
        return row.put("pass_list", passes).put("my_pass_data", passes);
    }

    /** The match's contests by category, the user's favourite leagues first. */
    private static JSONObject contestList(Request request, Store store) throws Exception {
        String matchId = request.body.optString("match_id"), userId = request.userId();
        JSONArray categories = new JSONArray();
        JSONObject favourites = new JSONObject().put("id", "fav").put("title", "Favourite").put("header_image", "fav")
                .put("participants", new JSONArray());
        JSONArray seeds = store.array("contest_categories");
        for (int i = 0; i < seeds.length(); i++) {
            JSONObject category = new JSONObject(seeds.getJSONObject(i).toString()), participants = null;
            JSONArray contests = new JSONArray();
            for (JSONObject contest : rows(store, "contests", "match_id", matchId)) {
                if (!contest.optString("con_type_id").equals(category.getString("id"))) continue;
                JSONObject row = view(store, contest, userId);
                contests.put(row);
                if (row.getBoolean("is_favourite")) favourites.getJSONArray("participants").put(row);
            }
            if (contests.length() > 0) categories.put(category.put("participants", contests));
        }
        if (favourites.getJSONArray("participants").length() > 0) {
            JSONArray ordered = new JSONArray().put(favourites);
            for (int i = 0; i < categories.length(); i++) ordered.put(categories.get(i));
            categories = ordered;
        }
        int teams = rows(store, "teams", "match_id", matchId).stream().mapToInt(t -> t.optString("user_id").equals(userId) ? 1 : 0).sum();
        return CoreApi.ok().put("data", categories).put("total_team", new JSONObject().put("total_team", String.valueOf(teams)));
    }

    private static boolean started(JSONObject match) {
        return !match.optString("status").equals("Pending")
                || LocalDateTime.parse(match.optString("start_date"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).isBefore(LocalDateTime.now());
    }

    /** Joins each team of team_array join_con_qty times, taking from each balance what the app computed for it. */
    private static JSONObject join(Request request, Store store) throws Exception {
        JSONObject body = request.body, user = store.user(request.userId());
        JSONObject contest = store.find("contests", "id", body.optString("contest_id"));
        if (contest == null) return fail("No such contest");
        JSONObject match = store.find("matches", "match_id", contest.getString("match_id"));
        if (match == null || started(match)) return fail("Time Up! Match Started");
        JSONArray teams = body.optJSONArray("team_array");
        int qty = Math.max(1, body.optInt("join_con_qty", 1)), entries = teams.length() * qty;
        List<JSONObject> joins = rows(store, "contest_joins", "contest_id", contest.getString("id"));
        if (!contest.optString("is_unlimited").equalsIgnoreCase("Yes") && joins.size() + entries > contest.optInt("no_team_join")) {
            String next = "0";
            for (JSONObject other : rows(store, "contests", "con_tpl_id", contest.optString("con_tpl_id"))) {
                if (!other.getString("id").equals(contest.getString("id")) && other.optString("match_id").equals(contest.getString("match_id"))
                        && rows(store, "contest_joins", "contest_id", other.getString("id")).size() + entries <= other.optInt("no_team_join")) {
                    next = other.getString("id");
                }
            }
            return fail("This contest is full").put("new_con_id", next);
        }
        long mine = joins.stream().filter(j -> j.optString("user_id").equals(request.userId())).count();
        if (mine + entries > contest.optInt("max_join_team", 1) && qty == 1) {
            return fail("Max " + contest.optString("max_join_team") + " team(s) allowed");
        }
        double[] take = new double[BALANCES.length / 2];
        double total = 0;
        for (int i = 0; i < teams.length(); i++) {
            JSONObject team = teams.getJSONObject(i);
            for (JSONObject join : joins) {
                if (join.optString("user_id").equals(request.userId()) && join.optString("temp_team_id").equals(team.optString("temp_team_id")) && qty == 1) {
                    return fail(team.optString("team_name") + " has already joined this contest");
                }
            }
            for (int b = 0; b < take.length; b++) take[b] += team.optDouble(BALANCES[2 * b], 0) * qty;
        }
        for (int b = 0; b < take.length; b++) {
            if (take[b] > user.optDouble(BALANCES[2 * b + 1], 0) + 0.01) return fail("Insufficient balance");
            total += take[b];
        }
        for (int b = 0; b < take.length; b++) {
            user.put(BALANCES[2 * b + 1], WalletApi.money(Math.max(0, user.optDouble(BALANCES[2 * b + 1], 0) - take[b])));
        }
        JSONArray all = store.array("contest_joins");
        for (int i = 0; i < teams.length(); i++) {
            JSONObject team = teams.getJSONObject(i);
            for (int q = 0; q < qty; q++) {
                all.put(new JSONObject().put("id", "J" + (all.length() + 1)).put("contest_id", contest.getString("id"))
                        .put("match_id", contest.getString("match_id")).put("user_id", request.userId())
                        .put("user_name", user.optString("user_name")).put("image", user.optString("image"))
                        .put("temp_team_id", team.optString("temp_team_id")).put("team_name", team.optString("team_name"))
                        .put("total_points", "0").put("pass_id", team.optString("pass_id")));
            }
            if (!team.optString("pass_id").isEmpty()) {
                for (JSONObject owned : rows(store, "user_passes", "user_id", request.userId())) {
                    if (owned.optString("pass_id").equals(team.optString("pass_id"))) {
                        owned.put("total_join_spot", String.valueOf(owned.optInt("total_join_spot") + 1));
                    }
                }
            }
        }
        if (total > 0) {
            WalletApi.addTransaction(store, request.userId(), "CJ" + System.currentTimeMillis(), "Contest joined",
                    contest.optString("con_tpl_name"), total, "Debit", "contest");
        }
        return CoreApi.ok().put("msg", "Contest joined successfully");
    }

    /** The match's contests the user has joined; after the start, with the user's best points, rank and winnings. */
    private static JSONObject joined(Request request, Store store, boolean withResults) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject contest : rows(store, "contests", "match_id", request.body.optString("match_id"))) {
            JSONObject row = view(store, contest, request.userId());
            if (row.getString("my_joined_team").equals("0")) continue;
            if (withResults) {
                double won = 0;
                for (JSONObject leader : ranked(store, contest)) {
                    if (!leader.optString("user_id").equals(request.userId())) continue;
                    won += leader.optDouble("winning_amount", 0);
                    if (row.optString("total_rank").isEmpty()) {
                        row.put("total_rank", "#" + leader.getString("rank")).put("total_point", leader.optString("total_points"));
                    }
                }
                row.put("winning_amount", WalletApi.money(won)).put("win_text", won > 0 ? "You won ₹" + WalletApi.money(won) : "");
            }
            data.put(row);
        }
        return CoreApi.ok().put("data", data);
    }

    /** A contest's teams by points, with their rank and, once the match is completed, the prize of that rank. */
    static List<JSONObject> ranked(Store store, JSONObject contest) throws Exception {
        List<JSONObject> leaders = new ArrayList<>();
        for (JSONObject join : rows(store, "contest_joins", "contest_id", contest.getString("id"))) leaders.add(new JSONObject(join.toString()));
        leaders.sort((a, b) -> Double.compare(b.optDouble("total_points", 0), a.optDouble("total_points", 0)));
        JSONObject match = store.find("matches", "match_id", contest.getString("match_id"));
        JSONArray tree = new JSONArray(contest.optString("winning_tree", "[]"));
        for (int i = 0; i < leaders.size(); i++) {
            JSONObject leader = leaders.get(i);
            int rank = i > 0 && leaders.get(i - 1).optDouble("total_points", 0) == leader.optDouble("total_points", 0)
                    ? leaders.get(i - 1).getInt("rank") : i + 1;
            leader.put("rank", rank).put("winning_amount", match != null && match.optString("status").equals("Completed") ? prize(tree, rank) : "0");
        }
        return leaders;
    }

    /** What this rank wins by a winning tree ([{rank_from, rank_to, amount}]): "0" when no slab holds it. */
    static String prize(JSONArray tree, int rank) throws Exception {
        String prize = "0";
        for (int t = 0; t < tree.length(); t++) {
            JSONObject slab = tree.getJSONObject(t);
            if (rank >= slab.optInt("rank_from") && rank <= slab.optInt("rank_to")) prize = slab.optString("amount");
        }
        return prize;
    }

    private static JSONObject leaderboard(Request request, Store store) throws Exception {
        JSONObject contest = store.find("contests", "id", request.body.optString("contest_id"));
        if (contest == null) return fail("No such contest");
        List<JSONObject> leaders = ranked(store, contest);
        int offset = request.body.optInt("offset"), limit = request.body.optInt("limit", 100);
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(leaders.size(), offset + limit); i++) page.put(leaders.get(i));
        return CoreApi.ok().put("data", page);
    }

    /** Puts another of the user's teams in place of a joined one, before the match starts. */
    private static JSONObject switchTeam(Request request, Store store) throws Exception {
        JSONObject body = request.body, join = store.find("contest_joins", "id", body.optString("user_join_team_id"));
        if (join == null || !join.optString("user_id").equals(request.userId()) || !join.optString("contest_id").equals(body.optString("contest_id"))) {
            return fail("No such joined team");
        }
        JSONObject match = store.find("matches", "match_id", join.getString("match_id"));
        if (match == null || started(match)) return fail("Time Up! Match Started");
        for (JSONObject other : rows(store, "contest_joins", "contest_id", join.getString("contest_id"))) {
            if (other.optString("user_id").equals(request.userId()) && other.optString("temp_team_id").equals(body.optString("temp_team_id"))) {
                return fail("This team has already joined this contest");
            }
        }
        join.put("temp_team_id", body.optString("temp_team_id")).put("team_name", body.optString("team_name"));
        return CoreApi.ok().put("msg", "Team switched successfully");
    }

    /** Passes on sale ("no", with is_purchased per user) or the user's own ("yes", with the entries used). */
    private static JSONObject passList(Request request, Store store) throws Exception {
        boolean purchased = request.body.optString("is_pass_purchased").equals("yes");
        JSONArray data = new JSONArray(), passes = store.array("passes");
        for (int i = 0; i < passes.length(); i++) {
            JSONObject pass = new JSONObject(passes.getJSONObject(i).toString()), owned = null;
            for (JSONObject mine : rows(store, "user_passes", "user_id", request.userId())) {
                if (mine.optString("pass_id").equals(pass.getString("pass_id"))) owned = mine;
            }
            pass.put("is_purchased", owned == null ? "no" : "yes").put("total_join_spot", owned == null ? "0" : owned.optString("total_join_spot"));
            if (!purchased || owned != null) data.put(pass);
        }
        return CoreApi.ok().put("data", data);
    }

    /** Pays a pass from the deposit, then the winnings, then the bonus. */
    private static JSONObject purchasePass(Request request, Store store) throws Exception {
        JSONObject user = store.user(request.userId()), pass = store.find("passes", "pass_id", request.body.optString("pass_id"));
        if (pass == null) return fail("No such pass");
        for (JSONObject mine : rows(store, "user_passes", "user_id", request.userId())) {
            if (mine.optString("pass_id").equals(pass.getString("pass_id"))) return fail("You have already purchased this pass");
        }
        if (!WalletApi.pay(user, pass.optDouble("amount", 0), WalletApi::money)) return fail("Insufficient Fund.");
        JSONArray owned = store.array("user_passes");
        owned.put(new JSONObject().put("id", "UP" + (owned.length() + 1)).put("user_id", request.userId())
                .put("pass_id", pass.getString("pass_id")).put("total_join_spot", "0"));
        WalletApi.addTransaction(store, request.userId(), "PS" + System.currentTimeMillis(), "Pass purchased", pass.optString("title"),
                pass.optDouble("amount", 0), "Debit", "pass");
        return CoreApi.ok().put("msg", "Pass purchased successfully");
    }
}
