/* Stand-in for Tencent YSDK, a sign-in and billing service: called members only. */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    /** 0 paid, 1 not paid */
    public int payState;
}
