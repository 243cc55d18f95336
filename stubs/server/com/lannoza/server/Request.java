// Part of the server stand-in: one request as the app sent it (encrypted text, JSON, or a multipart form).
package com.lannoza.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public final JSONObject body;
    public final Map<String, String> headers = new HashMap<>();
    /** The session key the request came under, or null for a plain one. */
    public final String key;
    public String fileName;
    public byte[] file;

    private Request(JSONObject body, String key) {
        this.body = body;
        this.key = key;
    }

    static Request read(HttpExchange exchange, byte[] raw, Store store) throws Exception {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(raw, StandardCharsets.UTF_8);
        Request request;
        // postJsonSecure sends its encrypted body as JSON and reads a plain JSON answer
        boolean encryptedJson = type.startsWith("application/json") && !text.trim().isEmpty() && !text.trim().startsWith("{");
        if (type.startsWith("text/plain") || encryptedJson) {
            String key = null, json = null;
            for (String candidate : store.keys()) {
                json = Crypto.decrypt(text, candidate);
                if (json != null) {
                    key = candidate;
                    break;
                }
            }
            request = new Request(json == null ? new JSONObject() : new JSONObject(json), encryptedJson ? null : key == null ? Crypto.START_KEY : key);
        } else if (type.startsWith("multipart/form-data")) {
            request = new Request(new JSONObject(), null);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String body = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), value = part.substring(split + 4, part.length() - 2);
                String name = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    request.fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    request.file = value.getBytes(StandardCharsets.ISO_8859_1);
                    request.body.put(name, request.fileName);
                } else {
                    request.body.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            request = new Request(text.isEmpty() ? new JSONObject() : new JSONObject(text), null);
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (!request.body.has(parts[0])) request.body.put(parts[0], parts.length > 1 ? java.net.URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        return request;
    }

    public String header(String name) {
        String value = headers.get(name.toLowerCase());
        return value == null ? "" : value;
    }

    /** The signed-in user's id: from the body, else from the headers every call carries. */
    public String userId() {
        String id = body.optString("user_id");
        return id.isEmpty() ? header("user_id1") : id;
    }
}
