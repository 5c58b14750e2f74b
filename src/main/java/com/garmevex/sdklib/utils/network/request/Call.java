/*
 * Passed to onError; a non-2xx reply carries its status, for example 500.
 */
package com.garmevex.sdklib.utils.network.request;

/**
 * 一次请求的结果状态，httpCode为0表示没有收到回复
 */
public class Call {
    private final int httpCode;

    public Call(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
