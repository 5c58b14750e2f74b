/* Stand-in for Tencent YSDK (sign-in and billing service, served by no registry): only the members this project calls. */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
