/*
 * Stand-in for the Parse push service's installation; there is no push server here. It keeps the
 * installation's fields, and saveInBackground keeps a copy of them as what the server received.
 */
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseInstallation {
    private static final ParseInstallation current = new ParseInstallation();
    private final Map<String, Object> fields = new HashMap<>();
    private volatile Map<String, Object> received = new HashMap<>();

    public static ParseInstallation getCurrentInstallation() {
        return current;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public void saveInBackground() {
        received = new HashMap<>(fields);
    }

    /** A field as the push server last received it. */
    public Object get(String key) {
        return received.get(key);
    }
}
