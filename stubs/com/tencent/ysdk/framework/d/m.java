/*
 * Stand-in for the YSDK sign-in SDK's request manager and the anti-addiction server behind it:
 * reports are kept, and a duration report with a listener is answered with the time-limit rules.
 */
package com.tencent.ysdk.framework.d;

import com.tencent.ysdk.module.AntiAddiction.impl.b.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class m {
    private static final m instance = new m();
    /** The reports sent, in order. */
    public final List<Object> reports = Collections.synchronizedList(new ArrayList<>());
    /** The time-limit rules the server answers with; none unless a test's own call sets them. */
    public volatile List<c> timeLimitRules = new ArrayList<>();

    public static m a() {
        return instance;
    }

    public void a(com.tencent.ysdk.module.AntiAddiction.impl.a.a.b request) {
        reports.add(request.a);
    }

    public void a(com.tencent.ysdk.module.AntiAddiction.impl.a.a.a_2 request) {
        reports.add(request.a);
        if (request.b != null) {
            request.b.a(new com.tencent.ysdk.module.AntiAddiction.impl.a.c.a_2(0,
                    UUID.randomUUID().toString(), new ArrayList<>(timeLimitRules)));
        }
    }
}
