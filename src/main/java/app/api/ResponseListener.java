package app.api;

import org.json.c_2;

public interface ResponseListener {
    void onStatus(String success, int messageId);

    void onItem(c_2 item, int messageId);
}
