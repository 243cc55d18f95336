// Part of the server stand-in: session key, app data, sign-in and the user's details.
package com.lannoza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

class CoreApi {
    static void register(Server server) {
        server.on("splash", (request, store) -> ok().put("data", new JSONObject()
                .put(Crypto.KEY_FIELD, Crypto.encrypt(store.newSessionKey(), Crypto.SECRET_KEY))));
        server.on("app_data_list", CoreApi::appData);
        server.on("login", CoreApi::login);
        server.on("register", CoreApi::register);
        server.on("forgot_password", (request, store) -> {
            JSONObject user = store.find("users", "mobile", request.body.optString("phone_no"));
            if (user == null) return new JSONObject().put("status", false).put("msg", "No account with this mobile number");
            user.put("password", request.body.optString("password"));
            return ok().put("msg", "Password changed, please login");
        });
        server.on("user_detail", (request, store) -> {
            JSONObject user = store.user(request.userId());
            return user == null ? Store.code("1000", "Session expired") : topics(ok().put("code", "200").put("data", publicUser(user)), user, store);
        });
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("status", true).put("msg", "Success");
    }

    /** A user as the app may see it: all but the password. */
    static JSONObject publicUser(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return copy;
    }

    /** The notification topics (their fields and the user's choices), as the app data and the user's details carry them. */
    private static JSONObject topics(JSONObject answer, JSONObject user, Store store) throws Exception {
        answer.put("nf_data_field", store.array("nf_data_field"));
        return user == null ? answer : answer.put("nf_data", user.optJSONObject("nf_data"));
    }

    private static JSONObject appData(Request request, Store store) throws Exception {
        JSONObject settings = store.settings();
        JSONObject answer = ok()
                .put("check_app", new JSONObject()
                        .put("app_url", settings.optString("app_url"))
                        .put(Crypto.KEY_FIELD, Crypto.encrypt(request.key, Crypto.SECRET_KEY))
                        .put("update_type", settings.optString("update_type"))
                        .put("v", settings.optString("latest_version"))
                        .put("update_message", settings.optString("update_message"))
                        .put("is_play_store_download", "No"))
                .put("dynamic_key", settings.getJSONObject("dynamic_key"))
                .put("menu_list", store.array("menu_list"))
                .put("sport_list", store.array("sport_list"));
        JSONObject user = store.user(request.userId());
        if (user != null) answer.put("user_data", publicUser(user));
        return topics(answer, user, store);
    }

    /** Completes a known account (user_id given) or opens a new one. */
    private static JSONObject register(Request request, Store store) throws Exception {
        JSONObject body = request.body, user = store.user(body.optString("user_id"));
        if (user == null) {
            if (store.find("users", "mobile", body.optString("phone_no")) != null) {
                return new JSONObject().put("status", false).put("msg", "This mobile number is already registered");
            }
            user = new JSONObject().put("id", String.valueOf(1000 + store.array("users").length()))
                    .put("token_no", "t" + System.nanoTime()).put("mobile", body.optString("phone_no"))
                    .put("password", body.optString("password")).put("user_name", "").put("email", "")
                    .put("deposit_bal", "0").put("win_bal", "0").put("bonus_bal", "0");
            store.array("users").put(user);
        } else if (!user.optString("token_no").equals(body.optString("token_no"))) {
            return Store.code("1000", "Session expired");
        }
        for (String field : new String[]{"name", "email"}) {
            if (body.has(field)) user.put(field, body.optString(field));
        }
        if (user.optString("invite_code").isEmpty()) {
            String letters = (user.optString("name").replaceAll("[^A-Za-z]", "") + "USER").toUpperCase(Locale.ROOT);
            user.put("invite_code", letters.substring(0, 4) + user.getString("id")).put("team_name", "Team" + user.getString("id"))
                    .put("team_name_change_allow", "Yes");
        }
        if (!user.has("nf_data")) {
            JSONObject choices = new JSONObject();
            JSONArray topics = store.array("nf_data_field");
            for (int i = 0; i < topics.length(); i++) choices.put(topics.getJSONObject(i).getString("topic"), "Yes");
            user.put("nf_data", choices);
        }
        user.put("registered", true);
        return ok().put("msg", "Registration complete, please login");
    }

    private static JSONObject login(Request request, Store store) throws Exception {
        JSONObject user = store.find("users", "mobile", request.body.optString("phone_no"));
        if (user == null || !user.optString("password").equals(request.body.optString("password"))) {
            return new JSONObject().put("status", false).put("msg", "Invalid mobile number or password");
        }
        JSONObject ids = new JSONObject().put("id", user.getString("id")).put("token_no", user.getString("token_no"));
        if (!user.optBoolean("registered", true)) {
            return Store.code("1002", "Complete your registration").put("data", ids);
        }
        return ok().put("msg", "Login successfully").put("data", ids).put("dynamic_key", new JSONObject()
                .put("geolocation_banned_state_data", store.settings().optJSONArray("banned_states").join(",")));
    }
}
