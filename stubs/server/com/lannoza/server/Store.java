// Part of the server stand-in: the data, loaded from the seed files in stubs/server/seed (one JSON object per
// area, merged), and everything the app sends, kept in memory.
package com.lannoza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class Store {
    public JSONObject data;
    private final List<String> sessionKeys = new ArrayList<>();

    Store() {
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        data = new JSONObject();
        sessionKeys.clear();
        File[] files = new File(System.getProperty("server.seed", "stubs/server/seed")).listFiles((d, n) -> n.endsWith(".json"));
        try {
            for (File file : files) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, part.get(key));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized List<String> keys() {
        List<String> keys = new ArrayList<>(sessionKeys);
        keys.add(Crypto.START_KEY);
        return keys;
    }

    synchronized String newSessionKey() {
        String key = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        sessionKeys.add(key);
        return key;
    }

    public JSONObject settings() {
        return data.optJSONObject("settings");
    }

    public JSONArray array(String name) throws Exception {
        JSONArray array = data.optJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            data.put(name, array);
        }
        return array;
    }

    /** The first object of the named list whose field has that value. */
    public JSONObject find(String list, String field, String value) throws Exception {
        JSONArray array = array(list);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.optString(field).equals(value)) return item;
        }
        return null;
    }

    public JSONObject user(String id) throws Exception {
        return find("users", "id", id);
    }

    /** The answers every call can get before its own: maintenance, old app, state, session. */
    Optional<JSONObject> check(Request request) throws Exception {
        JSONObject settings = settings();
        if (settings.optBoolean("maintenance")) return Optional.of(code("2000", "Under maintenance"));
        if (request.header("app_ver").length() > 0
                && Integer.parseInt(request.header("app_ver")) < settings.optInt("min_app_version")) {
            return Optional.of(code("1003", "Update available").put("data", new JSONObject()
                    .put("update_message", settings.optString("update_message"))
                    .put("app_url", settings.optString("app_url"))
                    .put("is_play_store_download", "No")));
        }
        if (settings.optJSONArray("banned_states").toString().contains("\"" + request.header("stateName") + "\"")) {
            return Optional.of(code("2001", "State restricted"));
        }
        String userId = request.header("user_id1");
        if (!userId.isEmpty()) {
            JSONObject user = user(userId);
            if (user == null || !user.optString("token_no").equals(request.header("token_no"))) {
                return Optional.of(code("1000", "Session expired"));
            }
            String headerKey = request.header("user_header_key");
            if (!headerKey.isEmpty() && !headerKey.equals(settings.optString("user_header_key"))) {
                return Optional.of(code("1001", "Login again"));
            }
        }
        return Optional.empty();
    }

    static JSONObject code(String code, String message) throws Exception {
        return new JSONObject().put("status", false).put("code", code).put("msg", message);
    }
}
