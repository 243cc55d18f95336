// Part of the server stand-in: the endpoints of the live screens (a match's scorecard and innings scores, the user
// leaderboards with their periods and pages, the games' leaderboards, the user's stats and levels) and the live score
// card that the socket server sends for "GetScoreCard".
package com.lannoza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class LiveApi {
    static void register(Server server) {
        for (String path : new String[]{"match_scorecard", "get_score", "get_scorecard", "match_score"}) {
            server.on(path, LiveApi::innings);
        }
        for (String path : new String[]{"get_score_summary", "match_inning_score"}) server.on(path, LiveApi::summary);
        server.on("leaderboard_types", (request, store) -> CoreApi.ok().put("data", store.array("leaderboard_types")));
        server.on("leaderboard_sub_types", (request, store) -> CoreApi.ok().put("data", rows(store.array("leaderboard_sub_types"),
                "lb_master_id", request.body.optString("lb_master_id"), "lb_seriese_id", request.body.optString("lb_seriese_id"))));
        server.on("user_leaderboard", LiveApi::userLeaderboard);
        server.on("game_leaderboards", (request, store) -> CoreApi.ok().put("data", page(rows(store.array("game_leaderboards"),
                "game_type", request.body.optString("game_type"), "comp_id", request.body.optString("comp_id")), request)));
        server.on("game_leaderboard_ranks", LiveApi::gameRanks);
        server.on("user_stats", (request, store) -> {
            JSONObject stats = store.find("user_stats", "user_id", request.userId());
            return CoreApi.ok().put("data", stats == null ? new JSONObject() : stats);
        });
        server.on("level_data", (request, store) -> CoreApi.ok().put("data", store.array("levels"))
                .put("key_list2", store.array("level_keys")));
    }

    /** A match's innings in the order they were played (none before it starts). */
    private static JSONObject innings(Request request, Store store) throws Exception {
        JSONObject card = store.find("scorecards", "match_id", request.body.optString("match_id"));
        return CoreApi.ok().put("data", new JSONObject().put("innings", card == null ? new JSONArray() : card.getJSONArray("innings")));
    }

    /** Each team's innings scores, in the order the team batted, as team_[1|2]_inn_[1|2]_score. */
    private static JSONObject summary(Request request, Store store) throws Exception {
        String matchId = request.body.optString("match_id");
        JSONObject match = store.find("matches", "match_id", matchId), card = store.find("scorecards", "match_id", matchId);
        if (match == null) return new JSONObject().put("status", false).put("msg", "No such match");
        JSONObject data = new JSONObject();
        for (String key : new String[]{"team_1_inn_1_score", "team_1_inn_2_score", "team_2_inn_1_score", "team_2_inn_2_score"}) {
            data.put(key, "");
        }
        JSONArray innings = card == null ? new JSONArray() : card.getJSONArray("innings");
        int[] played = new int[3];
        for (int i = 0; i < innings.length(); i++) {
            JSONObject inning = innings.getJSONObject(i);
            int team = inning.optString("batting_team_id").equals(match.optString("team1_id")) ? 1 : 2;
            data.put("team_" + team + "_inn_" + (++played[team]) + "_score", inning.optString("scores_full"));
        }
        return CoreApi.ok().put("data", data);
    }

    /** A series (leaderboard type) or period (sub type) leaderboard, ranked by points, one page. */
    private static JSONObject userLeaderboard(Request request, Store store) throws Exception {
        String id = request.body.optString("lb_master_type_id");
        JSONObject board = store.find("leaderboard_types", "id", id);
        if (board == null) board = store.find("leaderboard_sub_types", "id", id);
        if (board == null) return new JSONObject().put("status", false).put("msg", "No such leaderboard");
        return CoreApi.ok().put("data", page(ranked(store, "leaderboard_points", id, board.optString("winning_tree")), request));
    }

    /** A game leaderboard's page of ranks, and on the first page the user's own rows (mydata). */
    private static JSONObject gameRanks(Request request, Store store) throws Exception {
        JSONObject board = store.find("game_leaderboards", "leaderboard_id", request.body.optString("lb_id"));
        if (board == null) return new JSONObject().put("status", false).put("msg", "No such leaderboard");
        JSONArray ranks = ranked(store, "game_points", board.getString("leaderboard_id"), board.optString("team_id"));
        JSONArray mine = new JSONArray();
        if (request.body.optInt("offset") == 0) mine = rows(ranks, "user_id", request.userId());
        return CoreApi.ok().put("data", page(ranks, request)).put("mydata", mine);
    }

    /** The live score card: the innings, the one being played first, and the balls of its last over as events. */
    static JSONObject scoreCard(JSONObject data, Store store) throws Exception {
        String matchId = data.optString("match_id");
        JSONObject card = store.find("scorecards", "match_id", matchId);
        JSONArray innings = new JSONArray(), balls = new JSONArray();
        JSONArray played = card == null ? new JSONArray() : card.getJSONArray("innings");
        for (int i = played.length() - 1; i >= 0; i--) innings.put(played.get(i));
        JSONArray overs = innings.length() == 0 ? new JSONArray() : innings.getJSONObject(0).getJSONArray("commentaries");
        JSONObject over = overs.optJSONObject(overs.length() - 1);
        JSONArray lastBalls = over == null ? new JSONArray() : over.getJSONArray("balls");
        for (int i = 0; i < lastBalls.length(); i++) {
            JSONObject ball = lastBalls.getJSONObject(i);
            balls.put(new JSONObject().put("over", over.optInt("over")).put("score", ball.optString("ball"))
                    .put("runs", ball.optString("runs")).put("commentary", ball.optString("text")));
        }
        return new JSONObject().put("en", "GetScoreCard").put("match_id", matchId)
                .put("data", new JSONObject().put("innings", innings).put("commentaries", balls));
    }

    /** The points rows of one leaderboard, best first, with the user's name and picture, rank and prize. */
    private static JSONArray ranked(Store store, String list, String boardId, String winningTree) throws Exception {
        List<JSONObject> entries = list(rows(store.array(list), "lb_id", boardId));
        entries.sort((a, b) -> Double.compare(b.optDouble("points"), a.optDouble("points")));
        JSONArray prizes = new JSONArray(winningTree.isEmpty() ? "[]" : winningTree), ranked = new JSONArray();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject user = store.user(entries.get(i).optString("user_id"));
            ranked.put(new JSONObject().put("user_id", entries.get(i).optString("user_id"))
                    .put("username", user == null ? "" : user.optString("user_name"))
                    .put("image", user == null ? "" : user.optString("image"))
                    .put("points", entries.get(i).optString("points")).put("rank", String.valueOf(i + 1)).put("win_amount", ContestApi.prize(prizes, i + 1)));
        }
        return ranked;
    }

    /** The rows whose fields have the given values (field, value, field, value...). */
    private static JSONArray rows(JSONArray all, String... fieldValues) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            boolean match = true;
            for (int f = 0; f < fieldValues.length; f += 2) match &= row.optString(fieldValues[f]).equals(fieldValues[f + 1]);
            if (match) found.put(row);
        }
        return found;
    }

    /** The page the request asks for with its offset and limit. */
    private static JSONArray page(JSONArray rows, Request request) throws Exception {
        int offset = request.body.optInt("offset"), limit = request.body.optInt("limit", rows.length());
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(rows.length(), offset + limit); i++) page.put(rows.get(i));
        return page;
    }

    private static List<JSONObject> list(JSONArray rows) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) list.add(rows.getJSONObject(i));
        return list;
    }
}
