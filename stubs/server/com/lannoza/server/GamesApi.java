// Part of the server stand-in: the endpoints of the games screens (games list, game contests and rules, the games'
// token server and asset files). Each game's socket, token and asset URLs point at this server and its socket server.
package com.lannoza.server;

import org.json.JSONArray;
import org.json.JSONObject;

class GamesApi {
    static void register(Server server) throws Exception {
        server.on("games_list", GamesApi::gamesList);
        server.on("ludo/rummy_contest_list", GamesApi::contestList);
        server.on("ludo/games_tnc", (request, store) -> {
            JSONObject game = store.find("games", "game_code", request.body.optString("game_id"));
            return game == null ? new JSONObject().put("status", false).put("msg", "No rules for this game")
                    : CoreApi.ok().put("data", game.getJSONObject("rules"));
        });
        server.on("ludo/game_token", (request, store) -> {
            JSONObject answer = gameToken(request, store);
            server.socket.publish("getWaitDatOnApp");
            return answer;
        });
        server.socket.listen("getWaitDatOnApp", GamesApi::waiting);
        server.socket.listen("getPlayerDetails", (data, store) -> {
            JSONObject running = store.find("game_sessions", "user_id", data.optString("userId"));
            return new JSONObject().put("data", running == null ? new JSONObject() : running);
        });
        server.socket.on("display_oppo_user_name", (data, store) -> {
            store.array("game_requests").put(data);
            return null;
        });
        JSONArray games = server.store.array("games");
        for (int i = 0; i < games.length(); i++) {
            String code = games.getJSONObject(i).getString("game_code");
            server.on("ludo/assets/" + code + ".bundle", (request, store) -> new JSONObject().put("game_code", code));
        }
    }

    /** A game as the app gets it: the seed's game with its URLs on this machine. */
    private static JSONObject withUrls(JSONObject seed, Request request) throws Exception {
        String host = request.header("host"), http = "http://" + host + "/";
        String socket = "http://" + host.replaceFirst(":\\d+$", "") + ":" + Integer.getInteger("socket.port", 8781);
        JSONObject game = new JSONObject(seed.toString());
        game.remove("rules");
        for (String prefix : new String[]{"", "test_"}) {
            game.put(prefix + "socket_url", socket)
                    .put(prefix + "token_url", http + "ludo/game_token")
                    .put(prefix + "asset_url", http + "ludo/assets/" + seed.getString("game_code") + ".bundle");
        }
        if (seed.has("page")) game.put("base_url", http + seed.getString("page"));
        return game;
    }

    private static JSONObject gamesList(Request request, Store store) throws Exception {
        JSONArray games = new JSONArray(), categories = new JSONArray();
        JSONArray seedGames = store.array("games");
        for (int i = 0; i < seedGames.length(); i++) games.put(withUrls(seedGames.getJSONObject(i), request));
        JSONArray seedCategories = store.array("game_categories");
        for (int i = 0; i < seedCategories.length(); i++) {
            JSONObject category = seedCategories.getJSONObject(i);
            JSONArray inCategory = new JSONArray(), codes = category.getJSONArray("games");
            for (int j = 0; j < codes.length(); j++) {
                inCategory.put(withUrls(store.find("games", "game_code", codes.getString(j)), request));
            }
            categories.put(new JSONObject().put("name", category.getString("name")).put("type", category.getString("type"))
                    .put("games", inCategory));
        }
        return CoreApi.ok().put("response_code", 200).put("games", games).put("categories", categories);
    }

    /** The players waiting at each table of a mode: the seed's, and the users whose game token is for that table. */
    private static JSONObject waiting(JSONObject data, Store store) throws Exception {
        JSONArray tables = new JSONArray(), seed = store.array("game_waiting"), sessions = store.array("game_sessions");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject table = new JSONObject(seed.getJSONObject(i).toString());
            if (table.getString("game_mode").equalsIgnoreCase(data.optString("rummy_mode"))) tables.put(table);
        }
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject session = sessions.getJSONObject(i), table = null;
            if (!session.getString("game_mode").equalsIgnoreCase(data.optString("rummy_mode"))) continue;
            for (int j = 0; j < tables.length(); j++) {
                if (tables.getJSONObject(j).getString("con_id").equals(session.getString("con_id"))) table = tables.getJSONObject(j);
            }
            if (table == null) {
                table = new JSONObject().put("con_id", session.getString("con_id")).put("game_mode", session.getString("game_mode"))
                        .put("active_player", new JSONArray());
                tables.put(table);
            }
            table.getJSONArray("active_player").put(new JSONObject().put("user_avatar", session.optString("user_avatar"))
                    .put("user_id", session.getString("user_id")).put("team_name", session.optString("team_name")));
        }
        return new JSONObject().put("data", tables);
    }

    /** The contest groups of one game and mode, with the game's announcement and its app-version check. */
    private static JSONObject contestList(Request request, Store store) throws Exception {
        JSONObject game = store.find("games", "game_code", request.body.optString("game_id"));
        JSONArray groups = new JSONArray(), seed = store.array("game_contests");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject group = seed.getJSONObject(i);
            if (group.getString("game_code").equals(request.body.optString("game_id"))
                    && group.getString("game_mode").equalsIgnoreCase(request.body.optString("game_mode"))) {
                groups.put(new JSONObject().put("lb_id", group.optString("lb_id")).put("datums", group.getJSONArray("datums")));
            }
        }
        return CoreApi.ok().put("tnc", game == null ? "" : game.optString("tnc"))
                .put("ludo_update_check_android", store.data.getJSONObject("game_update")).put("data", groups);
    }

    /**
     * A game token for one contest. A user whose game of another kind is still running gets code 1005 with that
     * game's type; otherwise the user's session (kept until the game ends) is this contest's.
     */
    private static JSONObject gameToken(Request request, Store store) throws Exception {
        String userId = request.body.optString("user_id"), gameType = request.body.optString("game_type");
        JSONObject running = store.find("game_sessions", "user_id", userId);
        if (running != null && !running.getString("game_type").equals(gameType)) {
            return Store.code("1005", "Your last game is in progress").put("data", new JSONObject().put("game_type", running.getString("game_type")));
        }
        JSONArray sessions = store.array("game_sessions");
        for (int i = sessions.length() - 1; i >= 0; i--) {
            if (sessions.getJSONObject(i).getString("user_id").equals(userId)) sessions.remove(i);
        }
        String utoken = "u" + userId + "-" + request.body.optString("con_id") + "-" + System.nanoTime();
        sessions.put(new JSONObject().put("user_id", userId).put("game_type", gameType).put("utoken", utoken)
                .put("con_id", request.body.optString("con_id")).put("game_mode", request.body.optString("game_mode"))
                .put("team_name", request.body.optString("team_name")).put("user_avatar", request.body.optString("user_avatar")));
        return CoreApi.ok().put("data", new JSONObject().put("utoken", utoken));
    }
}
