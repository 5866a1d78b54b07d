/*
 * Stand-in for the YSDK sign-in SDK's in-memory cache of entries by key.
 */
package com.tencent.ysdk.framework.e;

import java.util.HashMap;
import java.util.Map;

public class b {
    private static final b instance = new b();
    private final Map<String, a_2> entries = new HashMap<>();

    public static b a() {
        return instance;
    }

    public synchronized a_2 a(String key) {
        return entries.get(key);
    }

    public synchronized void a(a_2 entry) {
        entries.put(entry.a(), entry);
    }

    public synchronized void b(String key) {
        entries.remove(key);
    }
}
