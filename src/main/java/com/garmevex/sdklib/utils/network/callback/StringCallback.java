/*
 * Reads the whole body as a string, so subclasses receive the raw reply text in onResponse.
 */
package com.garmevex.sdklib.utils.network.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
