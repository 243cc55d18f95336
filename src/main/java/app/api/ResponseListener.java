/*
 * Callbacks that receive a status string or a JSON item, each with a message id.
 */
package app.api;

import org.json.JSONObject;

public interface ResponseListener {
    void onStatus(String success, int messageId);

    void onItem(JSONObject item, int messageId);
}
