// Stand-in for Firebase Realtime Database (not served): one node of the tree and its children.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String part : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return new DataSnapshot(path, node);
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        Object v = value;
        if (v == null) return null;
        // Any value turns into its text in this stub, unlike Firebase, which throws
        // DatabaseException when the stored value is not a string.
        if (type == String.class) return type.cast(String.valueOf(v));
        if (type == Integer.class && v instanceof Number) return type.cast(((Number) v).intValue());
        if (type == Long.class && v instanceof Number) return type.cast(((Number) v).longValue());
        if (type == Double.class && v instanceof Number) return type.cast(((Number) v).doubleValue());
        if (type == Boolean.class && v instanceof String) return type.cast(Boolean.parseBoolean((String) v));
        if (type.isInstance(v)) return type.cast(v);
        throw new DatabaseException("Can't convert " + v.getClass().getSimpleName() + " to " + type.getSimpleName());
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
