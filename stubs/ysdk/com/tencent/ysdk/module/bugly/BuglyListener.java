/* Stand-in for Tencent YSDK, a sign-in and billing service: called members only. */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
