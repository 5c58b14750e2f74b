/* Stand-in for Tencent YSDK (sign-in and billing service, served by no registry): only the members this project calls. */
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
