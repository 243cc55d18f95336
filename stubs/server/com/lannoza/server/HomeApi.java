// Part of the server stand-in: the endpoints of the home screens (sports, a sport's match list with its stories and
// banners, the user's own matches, notifications).
package com.lannoza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class HomeApi {
    static void register(Server server) {
        server.on("sports_list", (request, store) -> CoreApi.ok().put("data", store.array("sport_list")));
        server.on("match_list", HomeApi::matchList);
        server.on("my_matches", HomeApi::myMatches);
        server.on("notification_list", HomeApi::notifications);
    }

    /** A sport's home rows: its stories (view type 1), its banners (2), a title (3), its upcoming matches (0) or "none" (5). */
    private static JSONObject matchList(Request request, Store store) throws Exception {
        String sport = request.body.optString("sport_id");
        JSONArray rows = new JSONArray();
        JSONArray owners = new JSONArray();
        for (JSONObject owner : ofSport(store.array("stories"), sport)) {
            owners.put(new JSONObject(owner.toString()).put("status_count", String.valueOf(owner.getJSONArray("stories").length()))
                    .put("viewed_count", "0"));
        }
        if (owners.length() > 0) rows.put(new JSONObject().put("view_type", 1).put("status_users", owners));
        List<JSONObject> banners = ofSport(store.array("banners"), sport);
        if (!banners.isEmpty()) rows.put(new JSONObject().put("view_type", 2).put("banners", new JSONArray(banners)));
        rows.put(new JSONObject().put("view_type", 3).put("title", "Upcoming Matches"));
        int before = rows.length();
        for (JSONObject match : ofSport(store.array("matches"), sport)) {
            if (match.optString("status").equals("Pending")) rows.put(forUser(store, match, request.userId()));
        }
        if (rows.length() == before) rows.put(new JSONObject().put("view_type", 5));
        return CoreApi.ok().put("data", rows);
    }

    /** The user's matches of a sport in one state: those the user has teams or contests in. */
    private static JSONObject myMatches(Request request, Store store) throws Exception {
        String type = request.body.optString("type");
        JSONArray data = new JSONArray();
        for (JSONObject match : ofSport(store.array("matches"), request.body.optString("sport_id"))) {
            String status = match.optString("status");
            boolean wanted = type.equals("upcoming") ? status.equals("Pending")
                    : type.equals("live") ? status.equals("Playing") || status.equals("In Review")
                    : status.equals("Completed") || status.equals("Cancelled");
            JSONObject mine = forUser(store, match, request.userId());
            if (wanted && (mine.getInt("team_count") > 0 || mine.getInt("contest_count") > 0)) data.put(mine);
        }
        return CoreApi.ok().put("data", data);
    }

    /**
     * A match with the user's share in it, summed over everything kept that names the user and the match: the
     * history in user_matches, each team (an entry with a team name) and each contest join (an entry with a contest id,
     * at its contest's entry fee); won is what the user's teams won in the match's contests, as they are ranked.
     */
    static JSONObject forUser(Store store, JSONObject match, String userId) throws Exception {
        int teams = 0, contests = 0;
        double invested = 0, won = 0;
        for (Iterator<String> keys = store.data.keys(); keys.hasNext(); ) {
            JSONArray list = store.data.optJSONArray(keys.next());
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject entry = list.optJSONObject(i);
                if (entry == null || !entry.optString("user_id").equals(userId)
                        || !entry.optString("match_id").equals(match.optString("match_id"))) continue;
                JSONObject contest = entry.has("contest_id") ? store.find("contests", "id", entry.optString("contest_id")) : null;
                teams += entry.has("team_count") ? entry.optInt("team_count") : entry.has("team_name") && !entry.has("contest_id") ? 1 : 0;
                contests += entry.has("contest_count") ? entry.optInt("contest_count") : entry.has("contest_id") ? 1 : 0;
                invested += entry.optDouble("invested_amount", entry.optDouble("entry_fee", contest == null ? 0 : contest.optDouble("entry_fee", 0)));
            }
        }
        for (JSONObject contest : ContestApi.rows(store, "contests", "match_id", match.optString("match_id"))) {
            for (JSONObject leader : ContestApi.ranked(store, contest)) {
                if (leader.optString("user_id").equals(userId)) won += leader.optDouble("winning_amount", 0);
            }
        }
        return new JSONObject(match.toString()).put("view_type", 0).put("team_count", teams).put("contest_count", contests)
                .put("invested_amount", String.valueOf(invested)).put("winning_amount", String.valueOf(won));
    }

    private static List<JSONObject> ofSport(JSONArray list, String sport) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optString("sport_id").equals(sport)) found.add(item);
        }
        return found;
    }

    /** The user's notifications and those for everyone, newest first. */
    private static JSONObject notifications(Request request, Store store) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = store.array("notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            String to = item.optString("user_id");
            if (to.isEmpty() || to.equals(request.userId())) found.add(item);
        }
        found.sort((a, b) -> b.optString("created_at").compareTo(a.optString("created_at")));
        return CoreApi.ok().put("data", new JSONArray(found));
    }
}
