/*
 * BaseCommonApi calls the hooks in this order: onBefore, parseNetworkResponse, then onResponse or
 * onError, then onAfter. The parsed value becomes onResponse's argument.
 */
package com.garmevex.sdklib.utils.network.callback;

import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;

import java.io.IOException;

import okhttp3.Response;

/**
 * 网络请求回调，除parseNetworkResponse外都在主线程调用
 */
public abstract class Callback {
    public abstract Object parseNetworkResponse(Response response) throws IOException;

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);
}
