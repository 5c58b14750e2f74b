/* Stand-in for Tencent YSDK (sign-in and billing service, served by no registry): only the members this project calls. */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    /** 0 paid, 1 not paid */
    public int payState;
}
