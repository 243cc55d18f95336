package app.api;

import java.io.IOException;
import java.util.Map;

import app.util.AppUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends a request to the server (on the caller's thread) and wraps what comes back for
 * ApiResponseHandler: status (the exchange took place), is_string (the body is encrypted text),
 * Data (the body), isSuccessful, isRedirect, response_code, and message when it failed.
 */
class ResponseParser {
    static final OkHttpClient client = new OkHttpClient();

    static Request.Builder request(String url, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : AppUtils.buildApiHeaders().entrySet()) {
            if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    /** The body goes out encrypted; the answer is encrypted text, or JSON when the server says no. */
    static JSONObject parseEncrypted(String body, String url) {
        JSONObject wrapper = new JSONObject();
        try (Response response = client.newCall(request(url, RequestBody.create(body, MediaType.get("text/plain"))).build()).execute()) {
            String data = response.body().string();
            wrapper.put("status", true);
            wrapper.put("is_string", !data.trim().startsWith("{"));
            wrapper.put("Data", data);
            wrapper.put("isSuccessful", response.isSuccessful());
            wrapper.put("isRedirect", response.isRedirect());
            wrapper.put("response_code", response.code());
        } catch (Exception e) {
            failed(wrapper, e);
        }
        return wrapper;
    }

    /** The body goes out as JSON; the answer is the server's JSON with the exchange's fields added. */
    static JSONObject parsePlain(String body, String url) {
        JSONObject wrapper = new JSONObject();
        try (Response response = client.newCall(request(url, RequestBody.create(body, MediaType.get("application/json"))).build()).execute()) {
            String data = response.body().string();
            wrapper = data.trim().startsWith("{") ? new JSONObject(data) : new JSONObject().put("status", false);
            complete(wrapper, data, response);
        } catch (Exception e) {
            failed(wrapper, e);
        }
        return wrapper;
    }

    static void complete(JSONObject wrapper, String data, Response response) throws Exception {
        if (!wrapper.has("status")) wrapper.put("status", response.isSuccessful());
        wrapper.put("is_string", false);
        wrapper.put("Data", data);
        wrapper.put("isSuccessful", response.isSuccessful());
        wrapper.put("isRedirect", response.isRedirect());
        wrapper.put("response_code", response.code());
    }

    static void failed(JSONObject wrapper, Exception e) {
        try {
            wrapper.put("status", false);
            wrapper.put("message", e instanceof IOException ? "Could not reach the server. Please try again." : e.getMessage());
            wrapper.put("response_code", 0);
        } catch (Exception ignored) {
        }
    }
}
