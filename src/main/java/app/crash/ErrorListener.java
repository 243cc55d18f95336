package app.crash;

import java.util.Map;

/**
 * Receives an event for a path together with its key-value data.
 */

public interface ErrorListener {
    /**
     * Keys and values of data are both strings.
     */
    void onEvent(final String path, Map<String,String> data);
}
