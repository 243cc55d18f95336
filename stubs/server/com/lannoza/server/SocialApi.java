// Part of the server stand-in: the endpoints of the social screens (profile, people and following, queries,
// notification topics, referrals and affiliation).
package com.lannoza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class SocialApi {
    static void register(Server server) {
        server.on("follower_count", (request, store) -> CoreApi.ok().put("data", new JSONObject()
                .put("follower_cnt", String.valueOf(ids(store, "follow_id", request.userId(), "user_id").size()))
                .put("follow_cnt", String.valueOf(ids(store, "user_id", request.userId(), "follow_id").size()))));
        server.on("guru_list", SocialApi::guruList);
        server.on("search_people", SocialApi::searchPeople);
        server.on("follow_user", SocialApi::follow);
        server.on("follower_list", (request, store) -> followRows(store, request, "follow_id", "user_id"));
        server.on("following_list", (request, store) -> followRows(store, request, "user_id", "follow_id"));
        server.on("update_profile", SocialApi::updateProfile);
        server.on("upload_image", SocialApi::uploadImage);
        server.on("notification_settings", (request, store) -> {
            JSONObject user = store.user(request.userId());
            return CoreApi.ok().put("data", CoreApi.publicUser(user))
                    .put("nf_data", user.optJSONObject("nf_data") == null ? new JSONObject() : user.getJSONObject("nf_data"))
                    .put("nf_data_field", store.array("nf_data_field"));
        });
        server.on("update_notification_settings", SocialApi::updateTopics);
        server.on("query_subjects", (request, store) -> CoreApi.ok().put("data", store.array("query_subjects")));
        server.on("raise_query", SocialApi::raiseQuery);
        server.on("get_my_queries", SocialApi::myQueries);
        server.on("query_messages", (request, store) -> {
            JSONObject query = ownQuery(store, request);
            return query == null ? fail("No such query") : CoreApi.ok().put("data", query.getJSONArray("messages"));
        });
        server.on("send_query_message", (request, store) -> {
            JSONObject query = ownQuery(store, request);
            String message = request.body.optString("message").trim();
            if (query == null) return fail("No such query");
            if (query.optString("status").equals("Completed")) return fail("This query is closed");
            if (message.isEmpty()) return fail("Please write the description");
            query.getJSONArray("messages").put(new JSONObject().put("sender", "user").put("message", message));
            return CoreApi.ok().put("msg", "Message sent");
        });
        server.on("referral_levels", SocialApi::referralLevels);
        server.on("affiliation_details", SocialApi::affiliation);
    }

    static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", false).put("msg", message);
    }

    /** The `take` field of every follow whose `match` field is the given id. */
    private static List<String> ids(Store store, String match, String id, String take) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray follows = store.array("follows");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject follow = follows.getJSONObject(i);
            if (follow.optString(match).equals(id)) ids.add(follow.optString(take));
        }
        return ids;
    }

    private static boolean follows(Store store, String userId, String followId) throws Exception {
        return ids(store, "user_id", userId, "follow_id").contains(followId);
    }

    /** A user as the people lists show them, seen by `me`. */
    private static JSONObject person(Store store, JSONObject user, String me) throws Exception {
        String id = user.optString("id");
        return new JSONObject().put("user_id", id).put("user_name", user.optString("user_name"))
                .put("team_name", user.optString("team_name")).put("profile_image", user.optString("image"))
                .put("follower_cnt", String.valueOf(ids(store, "follow_id", id, "user_id").size()))
                .put("follow", follows(store, me, id) ? "yes" : "no")
                .put("following", follows(store, id, me) ? "yes" : "no");
    }

    /** The other registered users, as people; the page given by offset and limit. */
    private static JSONArray people(Store store, String me, String name, int offset, int limit, boolean byFollowers) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray users = store.array("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            String text = (user.optString("name") + " " + user.optString("user_name") + " " + user.optString("team_name")).toLowerCase();
            if (!user.optString("id").equals(me) && user.optBoolean("registered", true) && text.contains(name.toLowerCase())) {
                found.add(person(store, user, me));
            }
        }
        if (byFollowers) found.sort((a, b) -> Integer.parseInt(b.optString("follower_cnt")) - Integer.parseInt(a.optString("follower_cnt")));
        JSONArray page = new JSONArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) page.put(found.get(i));
        return page;
    }

    private static JSONObject guruList(Request request, Store store) throws Exception {
        return CoreApi.ok().put("data", people(store, request.userId(), "", request.body.optInt("offset"),
                request.body.optInt("limit", 10), true));
    }

    private static JSONObject searchPeople(Request request, Store store) throws Exception {
        String name = request.body.optString("name").trim();
        if (name.isEmpty()) return fail("Please enter a name");
        return CoreApi.ok().put("data", people(store, request.userId(), name, request.body.optInt("offset"),
                request.body.optInt("limit", 50), false));
    }

    /** user_id starts or stops following follow_id; the signed-in user must be one of the two, and the follower to follow. */
    private static JSONObject follow(Request request, Store store) throws Exception {
        String userId = request.body.optString("user_id"), followId = request.body.optString("follow_id");
        String me = request.header("user_id1"), action = request.body.optString("action");
        if (store.user(userId) == null || store.user(followId) == null || userId.equals(followId)) return fail("No such user");
        if (!me.isEmpty() && !me.equals(userId) && !(action.equals("unfollow") && me.equals(followId))) return fail("Not allowed");
        boolean following = follows(store, userId, followId);
        if (action.equals("follow")) {
            if (following) return fail("Already following");
            store.array("follows").put(new JSONObject().put("user_id", userId).put("follow_id", followId));
            return CoreApi.ok().put("msg", "Followed successfully");
        }
        if (!action.equals("unfollow") || !following) return fail("Not following");
        JSONArray follows = store.array("follows");
        for (int i = follows.length() - 1; i >= 0; i--) {
            JSONObject row = follows.getJSONObject(i);
            if (row.optString("user_id").equals(userId) && row.optString("follow_id").equals(followId)) follows.remove(i);
        }
        return CoreApi.ok().put("msg", me.equals(followId) ? "Follower removed" : "Unfollowed successfully");
    }

    /** The users on the `take` side of the signed-in user's follows (followers or followed), paged. */
    private static JSONObject followRows(Store store, Request request, String match, String take) throws Exception {
        String me = request.userId();
        List<String> ids = ids(store, match, me, take);
        int offset = request.body.optInt("offset"), limit = request.body.optInt("limit", 100);
        JSONArray rows = new JSONArray();
        for (int i = offset; i < ids.size() && i < offset + limit; i++) {
            JSONObject user = store.user(ids.get(i));
            rows.put(new JSONObject().put("follow_id", ids.get(i)).put("name", user.optString("name"))
                    .put("username", user.optString("user_name")).put("image", user.optString("image"))
                    .put("follow_status", follows(store, me, ids.get(i)) ? "yes" : "no"));
        }
        return CoreApi.ok().put("data", rows);
    }

    /** Saves what the profile forms send: name, e-mail, date of birth, state, and the team name while a change is allowed. */
    static JSONObject updateProfile(Request request, Store store) throws Exception {
        JSONObject user = store.user(request.userId()), body = request.body;
        String email = body.optString("email_id").trim();
        if (body.has("email_id") && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please Enter Valid Email.");
        if (body.has("display_name") && body.optString("display_name").trim().isEmpty()) return fail("Please Enter Name.");
        String teamName = body.optString("user_team_name").trim();
        boolean teamChangeAllowed = user.optString("team_name_change_allow").equalsIgnoreCase("yes");
        if (!teamName.isEmpty() && !teamChangeAllowed && !teamName.equals(user.optString("team_name"))) return fail("Team name can't be changed again");
        if (!teamName.isEmpty() && teamChangeAllowed) user.put("team_name", teamName).put("team_name_change_allow", "No");
        if (body.has("email_id")) user.put("email", email);
        if (body.has("display_name")) user.put("name", body.optString("display_name").trim());
        if (body.has("dob")) user.put("dob", body.optString("dob"));
        if (body.has("state_id")) user.put("state_id", body.optString("state_id"));
        return CoreApi.ok().put("msg", "Profile updated successfully");
    }

    /** Keeps an uploaded picture's name on the user, under the form field's name (user_image is the profile picture). */
    private static JSONObject uploadImage(Request request, Store store) throws Exception {
        JSONObject user = store.user(request.userId());
        if (user == null || request.file == null || request.file.length == 0) return fail("No image received");
        String field = null;
        for (Iterator<String> keys = request.body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (request.fileName.equals(request.body.optString(key)) && !key.equals("user_id")) field = key;
        }
        String name = user.optString("id") + "_" + System.nanoTime() + "_" + request.fileName;
        if (field == null) return fail("No image received");
        user.put("user_image".equals(field) ? "image" : field, name);
        return CoreApi.ok().put("msg", name);
    }

    private static JSONObject updateTopics(Request request, Store store) throws Exception {
        JSONObject user = store.user(request.userId());
        JSONObject nfData = user.optJSONObject("nf_data") == null ? new JSONObject() : user.getJSONObject("nf_data");
        String topics = store.array("nf_data_field").toString();
        for (Iterator<String> keys = request.body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (topics.contains("\"topic\":\"" + key + "\"")) nfData.put(key, request.body.optString(key).equalsIgnoreCase("yes") ? "Yes" : "No");
        }
        user.put("nf_data", nfData);
        return CoreApi.ok().put("msg", "Settings updated").put("nf_data", nfData);
    }

    private static JSONObject raiseQuery(Request request, Store store) throws Exception {
        String subject = request.body.optString("subject").trim(), message = request.body.optString("message").trim();
        if (subject.isEmpty() || subject.equalsIgnoreCase("Select Call Back Subject")) return fail("Please select subject");
        if (message.isEmpty()) return fail("Please write the description");
        JSONArray queries = store.array("queries");
        JSONObject query = new JSONObject().put("query_id", String.valueOf(queries.length() + 1)).put("user_id", request.userId())
                .put("subject", subject).put("message", message).put("trans_id", request.body.optString("trans_id"))
                .put("status", "Pending")
                .put("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("messages", new JSONArray().put(new JSONObject().put("sender", "user").put("message", message)));
        queries.put(query);
        return CoreApi.ok().put("msg", "Your query has been raised").put("data", query);
    }

    private static JSONObject myQueries(Request request, Store store) throws Exception {
        JSONArray queries = store.array("queries"), page = new JSONArray();
        int offset = request.body.optInt("offset"), limit = request.body.optInt("limit", 100), seen = 0;
        for (int i = queries.length() - 1; i >= 0; i--) {
            JSONObject query = queries.getJSONObject(i);
            if (query.optString("user_id").equals(request.userId()) && query.optString("status").equals(request.body.optString("status"))
                    && seen++ >= offset && page.length() < limit) page.put(query);
        }
        return CoreApi.ok().put("data", page);
    }

    private static JSONObject ownQuery(Store store, Request request) throws Exception {
        JSONObject query = store.find("queries", "query_id", request.body.optString("query_id"));
        return query != null && query.optString("user_id").equals(request.userId()) ? query : null;
    }

    /** The users referred, directly (level 1) or by them in turn, by the holder of each code given. */
    private static List<JSONObject> referred(Store store, List<String> codes) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray users = store.array("users");
        for (int i = 0; i < users.length(); i++) {
            String code = users.getJSONObject(i).optString("referred_by");
            if (!code.isEmpty() && codes.contains(code)) found.add(users.getJSONObject(i));
        }
        return found;
    }

    private static JSONObject referralLevels(Request request, Store store) throws Exception {
        JSONArray names = store.data.getJSONObject("referral").getJSONArray("levels"), levels = new JSONArray();
        List<String> codes = List.of(store.user(request.userId()).optString("invite_code"));
        int direct = 0;
        for (int level = 0; level < names.length(); level++) {
            List<JSONObject> users = referred(store, codes);
            if (level == 0) direct = users.size();
            levels.put(new JSONObject().put("level_name", names.getString(level)).put("referral_count", String.valueOf(users.size())));
            codes = new ArrayList<>();
            for (JSONObject user : users) codes.add(user.optString("invite_code"));
        }
        return CoreApi.ok().put("data", levels).put("total_referral", String.valueOf(direct));
    }

    /** Contests joined by the users the affiliate referred directly, with the affiliate's share of the entry fees. */
    private static JSONObject affiliation(Request request, Store store) throws Exception {
        JSONObject me = store.user(request.userId());
        if (!me.optString("affiliation").equalsIgnoreCase("yes")) return fail("You are not an affiliate");
        List<String> referred = new ArrayList<>();
        for (JSONObject user : referred(store, List.of(me.optString("invite_code")))) referred.add(user.optString("id"));
        double percent = store.data.getJSONObject("referral").getDouble("affiliation_percent"), total = 0;
        JSONArray joins = store.array("affiliation_joins"), rows = new JSONArray();
        for (int i = 0; i < joins.length(); i++) {
            JSONObject join = joins.getJSONObject(i);
            if (!referred.contains(join.optString("user_id"))) continue;
            double commission = Double.parseDouble(join.optString("entry_fee")) * Integer.parseInt(join.optString("no_team_join")) * percent / 100;
            total += commission;
            rows.put(new JSONObject(join.toString()).put("commission", String.format(Locale.ROOT, "%.2f", commission)));
        }
        return CoreApi.ok().put("data", rows).put("total_commission", String.format(Locale.ROOT, "%.2f", total));
    }
}
