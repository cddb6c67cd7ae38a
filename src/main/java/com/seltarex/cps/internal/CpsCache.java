/*
 * Process-wide map from key to any CPS result object, kept in one static instance. All access goes
 * through synchronized methods because the HashMap behind it is not thread-safe. get answers null
 * both for a missing key and for a stored null.
 */
package com.seltarex.cps.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory cache of CPS results, by key. Entries live until removed or until the
 * process ends.
 */
public final class CpsCache {

    private static final CpsCache INSTANCE = new CpsCache();

    private final Map<String, Object> entries = new HashMap<String, Object>();

    private CpsCache() {
    }

    public static CpsCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the entry stored under the key, or null.
     */
    public synchronized Object get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }
}
