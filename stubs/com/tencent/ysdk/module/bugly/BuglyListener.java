/*
 * Stand-in for the YSDK sign-in SDK's crash-report listener: extra data for a crash report.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
