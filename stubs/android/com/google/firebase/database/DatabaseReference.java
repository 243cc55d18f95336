// Stand-in for Firebase Realtime Database (not served): listeners get the node's value on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Delivers only once here, whereas Firebase calls the listener again on every later change.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        deliver(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener);
    }

    private void deliver(ValueEventListener listener) {
        String key = path.substring(path.lastIndexOf('/') + 1);
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onDataChange(new DataSnapshot(key, database.valueAt(path))));
    }
}
