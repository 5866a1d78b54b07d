/*
 * Stand-in for the YSDK sign-in SDK's game-duration cache entry: a timed session since its making.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import com.tencent.ysdk.framework.d.j;

public class c extends com.tencent.ysdk.framework.e.a_2 {
    private final long startedAt = System.currentTimeMillis();
    final j listener;
    final boolean visitor;

    public c(j listener, boolean visitor) {
        this.listener = listener;
        this.visitor = visitor;
    }

    @Override
    public String a() {
        return "YSDKGameDuration";
    }

    /** Whole seconds since the entry was made. */
    public int i() {
        return (int) ((System.currentTimeMillis() - startedAt) / 1000L);
    }
}
