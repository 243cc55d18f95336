// Stand-in for Firebase Realtime Database (not served): the tree is read from a JSON file, named by
// the system property "firebase.database" (default stubs/firebase/database.json), each time a value is read.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    /**
     * Gives a new object on each call, whereas Firebase returns the same instance for the default
     * app.
     */
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    /**
     * Accepts any path, whereas Firebase throws DatabaseException on paths containing '.', '#',
     * '$', '[' or ']'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    Object valueAt(String path) {
        Object node;
        try {
            File file = new File(System.getProperty("firebase.database", "stubs/firebase/database.json"));
            node = toValue(new JSONTokener(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).nextValue());
        } catch (Exception e) {
            return null;
        }
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private static Object toValue(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toValue(array.get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
