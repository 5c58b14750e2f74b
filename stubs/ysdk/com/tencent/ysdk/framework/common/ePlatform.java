/* Stand-in for Tencent YSDK, a sign-in and billing service: called members only. */
package com.tencent.ysdk.framework.common;

/** The ordinal is the platform's number: None 0, QQ 1, WX 2. */
public enum ePlatform {
    None, QQ, WX;

    public static ePlatform getEnum(int platform) {
        for (ePlatform p : values()) {
            if (p.ordinal() == platform) {
                return p;
            }
        }
        return None;
    }
}
