// Part of the server stand-in: the endpoints of the team screens (match players with the team rules, save a team
// within them, the user's teams and their players, backups, guru teams and shared teams, player stats).
package com.lannoza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class TeamApi {
    static void register(Server server) {
        server.on("match_players", (request, store) -> {
            JSONObject match = store.find("matches", "match_id", request.body.optString("match_id"));
            if (match == null) return fail("Match not found");
            return CoreApi.ok().put("data", new JSONArray(players(store, match.optString("match_id"))))
                    .put("team_rules", store.data.getJSONObject("team_rules").optJSONObject(match.optString("sport_id")));
        });
        server.on("save_team", TeamApi::saveTeam);
        server.on("my_team_list", TeamApi::teamList);
        server.on("temp_team_list", TeamApi::teamList);
        server.on("temp_team_detail", (request, store) -> {
            JSONArray rows = new JSONArray();
            for (JSONObject team : teamsOf(store, request.userId(), request.body.optString("match_id"))) {
                for (JSONObject player : teamPlayers(store, team)) rows.put(player);
            }
            return CoreApi.ok().put("data", rows);
        });
        server.on("team_players", (request, store) -> {
            JSONObject team = store.find("teams", "id", request.body.optString("temp_team_id"));
            if (team == null) return fail("Team not found");
            return CoreApi.ok().put("data", new JSONArray(teamPlayers(store, team))).put("backup_team_player_details", backups(store, team));
        });
        server.on("save_backup", TeamApi::saveBackup);
        server.on("guru_team_list", (request, store) -> {
            List<JSONObject> gurus = new ArrayList<>();
            for (JSONObject feed : list(store, "feeds")) {
                if (feed.optString("match_id").equals(request.body.optString("match_id")) && feed.optString("is_public").equals("Yes")) gurus.add(feed);
            }
            int offset = request.body.optInt("offset"), limit = request.body.optInt("limit", 10);
            return CoreApi.ok().put("data", new JSONArray(gurus.subList(Math.min(offset, gurus.size()), Math.min(offset + limit, gurus.size()))));
        });
        server.on("add_feed", (request, store) -> {
            JSONObject body = request.body;
            String admins = "," + store.settings().getJSONObject("dynamic_key").optString("admin_ids") + ",";
            store.array("feeds").put(new JSONObject().put("id", String.valueOf(7000 + store.array("feeds").length() + 1))
                    .put("user_id", request.userId()).put("match_id", body.optString("match_id")).put("feed_type", body.optString("feed_type"))
                    .put("is_public", body.optString("is_public").equals("Yes") && admins.contains("," + request.userId() + ",") ? "Yes" : "No")
                    .put("news_title", body.optString("new_title")).put("news_desc", body.optString("news_desc"))
                    .put("news_creater_name", body.optString("news_creater_name")).put("team_data", body.optJSONObject("team_details").toString()));
            return CoreApi.ok().put("msg", "Team shared successfully");
        });
        server.on("playerstats", (request, store) -> {
            JSONArray data = new JSONArray();
            for (JSONObject stat : list(store, "player_stats")) {
                if (stat.optString("player_id").equals(request.body.optString("player_id")) && data.length() < request.body.optInt("offset", 5)) data.put(stat);
            }
            return CoreApi.ok().put("data", data);
        });
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", false).put("msg", message);
    }

    static List<JSONObject> list(Store store, String name) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = store.array(name);
        for (int i = 0; i < array.length(); i++) items.add(array.getJSONObject(i));
        return items;
    }

    /** The match's players (copies); one not in an announced eleven is "No". */
    static List<JSONObject> players(Store store, String matchId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject player : list(store, "match_players")) {
            if (player.optString("match_id").equals(matchId)) found.add(new JSONObject(player.toString()).put("playing_xi", player.optString("playing_xi", "No")));
        }
        return found;
    }

    private static JSONObject player(Store store, String matchId, String playerId) throws Exception {
        for (JSONObject player : players(store, matchId)) {
            if (player.optString("player_id").equals(playerId)) return player;
        }
        return null;
    }

    /** The user's teams of a match, in the order they were made. */
    static List<JSONObject> teamsOf(Store store, String userId, String matchId) throws Exception {
        List<JSONObject> teams = new ArrayList<>();
        for (JSONObject team : list(store, "teams")) {
            if (team.optString("user_id").equals(userId) && team.optString("match_id").equals(matchId)) teams.add(team);
        }
        return teams;
    }

    /** A team's players as full rows, with the team's id, captain and vice-captain. */
    static List<JSONObject> teamPlayers(Store store, JSONObject team) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray picks = team.getJSONArray("players");
        for (int i = 0; i < picks.length(); i++) {
            JSONObject pick = picks.getJSONObject(i);
            rows.add(new JSONObject(player(store, team.optString("match_id"), pick.optString("player_id")).toString())
                    .put("temp_team_id", team.optString("id")).put("is_captain", pick.optString("is_captain"))
                    .put("is_wise_captain", pick.optString("is_wise_captain")));
        }
        return rows;
    }

    private static JSONArray backups(Store store, JSONObject team) throws Exception {
        JSONArray rows = new JSONArray(), ids = team.optJSONArray("backups");
        for (int i = 0; ids != null && i < ids.length(); i++) rows.put(player(store, team.optString("match_id"), ids.getString(i)));
        return rows;
    }

    static double points(Store store, JSONObject team) throws Exception {
        double total = 0;
        for (JSONObject player : teamPlayers(store, team)) {
            double points = player.optDouble("points", 0);
            total += player.optString("is_captain").equals("Yes") ? points * 2 : player.optString("is_wise_captain").equals("Yes") ? points * 1.5 : points;
        }
        return total;
    }

    private static JSONObject teamList(Request request, Store store) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject team : teamsOf(store, request.userId(), request.body.optString("match_id"))) {
            data.put(new JSONObject().put("id", team.optString("id")).put("temp_team_name", team.optString("team_name"))
                    .put("match_id", team.optString("match_id")).put("contest_display_type_id", team.optString("con_display_type"))
                    .put("user_id", team.optString("user_id")).put("total_point", String.valueOf(points(store, team)))
                    .put("backup_team_player_details", backups(store, team)));
        }
        return CoreApi.ok().put("data", data);
    }

    /** A new or edited team, kept only within the match's rules: count, credits, players from one side, roles, C and VC. */
    private static JSONObject saveTeam(Request request, Store store) throws Exception {
        String userId = request.userId(), matchId = request.body.optString("match_id"), teamId = request.body.optString("temp_team_id");
        JSONObject match = store.find("matches", "match_id", matchId);
        if (match == null || !match.optString("status").equals("Pending")) return fail("The match has started, teams can no longer be changed");
        JSONObject rules = store.data.getJSONObject("team_rules").getJSONObject(match.optString("sport_id"));
        JSONArray details = request.body.optJSONArray("team_details");
        if (details == null || details.length() != rules.getInt("max_players")) return fail("Select " + rules.getInt("max_players") + " players");
        Set<String> ids = new HashSet<>();
        JSONArray picks = new JSONArray();
        double credits = 0;
        int captains = 0, viceCaptains = 0;
        JSONObject sides = new JSONObject(), roles = new JSONObject();
        for (int i = 0; i < details.length(); i++) {
            JSONObject pick = details.getJSONObject(i);
            JSONObject player = player(store, matchId, pick.optString("player_id"));
            if (player == null || !ids.add(pick.optString("player_id"))) return fail("Invalid player in the team");
            credits += player.optDouble("player_rank", 0);
            sides.put(player.optString("team_id"), sides.optInt(player.optString("team_id")) + 1);
            roles.put(player.optString("player_type"), roles.optInt(player.optString("player_type")) + 1);
            boolean captain = pick.optString("is_captain").equalsIgnoreCase("Yes"), vice = pick.optString("is_wise_captain").equalsIgnoreCase("Yes");
            if (captain && vice) return fail("Captain and vice captain must differ");
            captains += captain ? 1 : 0;
            viceCaptains += vice ? 1 : 0;
            picks.put(new JSONObject().put("player_id", pick.optString("player_id")).put("is_captain", captain ? "Yes" : "No").put("is_wise_captain", vice ? "Yes" : "No"));
        }
        if (credits > rules.getDouble("max_credits")) return fail("Team is over " + rules.get("max_credits") + " credits");
        for (java.util.Iterator<String> side = sides.keys(); side.hasNext(); ) {
            if (sides.getInt(side.next()) > rules.getInt("max_team_players")) return fail("Maximum " + rules.getInt("max_team_players") + " players allowed from one team");
        }
        JSONArray roleRules = rules.getJSONArray("roles");
        for (int i = 0; i < roleRules.length(); i++) {
            JSONObject role = roleRules.getJSONObject(i);
            int count = roles.optInt(role.getString("role"));
            if (count < role.getInt("min") || count > role.getInt("max")) return fail("Select " + role.getInt("min") + " - " + role.getInt("max") + " " + role.getString("role").toUpperCase());
        }
        if (captains != 1 || viceCaptains != 1) return fail("Select a captain and a vice captain");
        List<JSONObject> mine = teamsOf(store, userId, matchId);
        JSONObject team = teamId.isEmpty() ? null : store.find("teams", "id", teamId);
        if (!teamId.isEmpty() && (team == null || !team.optString("user_id").equals(userId))) return fail("Team not found");
        if (team == null) {
            int max = store.settings().getJSONObject("dynamic_key").optInt("max_teams");
            if (mine.size() >= max) return fail("Max " + max + " teams allowed to create");
            team = new JSONObject().put("id", String.valueOf(9001 + store.array("teams").length())).put("user_id", userId)
                    .put("match_id", matchId).put("team_name", "T" + (mine.size() + 1)).put("backups", new JSONArray());
            store.array("teams").put(team);
        }
        team.put("con_display_type", request.body.optString("con_display_type")).put("players", picks);
        return CoreApi.ok().put("msg", teamId.isEmpty() ? "Team created successfully" : "Team updated successfully")
                .put("data", new JSONObject().put("temp_team_id", team.getString("id")).put("temp_team_name", team.getString("team_name")));
    }

    /** One to four backups of the match's players, none of them in the team's own eleven. */
    private static JSONObject saveBackup(Request request, Store store) throws Exception {
        JSONObject team = store.find("teams", "id", request.body.optString("temp_team_id"));
        if (team == null || !team.optString("user_id").equals(request.userId())) return fail("Team not found");
        JSONArray details = request.body.optJSONArray("team_details");
        if (details == null || details.length() < 1 || details.length() > 4) return fail("Select 1 to 4 backup players");
        Set<String> eleven = new HashSet<>();
        for (int i = 0; i < team.getJSONArray("players").length(); i++) eleven.add(team.getJSONArray("players").getJSONObject(i).optString("player_id"));
        JSONArray ids = new JSONArray();
        for (int i = 0; i < details.length(); i++) {
            String playerId = details.getJSONObject(i).optString("player_id");
            if (eleven.contains(playerId) || player(store, team.optString("match_id"), playerId) == null) return fail("A backup must be a player outside your team");
            ids.put(playerId);
        }
        team.put("backups", ids);
        return CoreApi.ok().put("msg", "Backup players saved");
    }
}
