/*
 * Holds a numeric result code and a message; only the code has a getter.
 */
package com.garmevex.sdklib.comm.bean;

public class BaseResp {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
