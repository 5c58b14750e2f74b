/*
 * Sends a form-encoded POST and reports back through a Callback. post queues onBefore on the main
 * thread and runs the HTTP call on a shared pool, where the callback parses the body. It then
 * posts onResponse or onError, followed by onAfter, back to the main thread. successData unwraps
 * the backend's JSON envelope for the login and order callbacks.
 */
package com.garmevex.sdklib.common.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.sdklib.utils.network.callback.Callback;
import com.garmevex.sdklib.utils.network.request.Call;
import com.garmevex.sdklib.utils.network.request.Request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 表单POST请求：在子线程执行，回调在主线程
 */
public class BaseCommonApi {
    /**
     * One base client shared by all posts. The per-call copies built from it with newBuilder reuse
     * its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void post(String url, Map<String, String> params, long timeoutMs, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request = new Request(url, params);
        final OkHttpClient client = CLIENT.newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
        // Posted before the worker starts, so in the main queue onBefore always comes before the
        // result callbacks.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the call fails before any reply arrives.
                int httpCode = 0;
                Object result = null;
                Exception error = null;
                try {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
                        // Null values are dropped, so an unset field such as a missing role name
                        // is not sent at all.
                        if (entry.getValue() != null) {
                            form.add(entry.getKey(), entry.getValue());
                        }
                    }
                    okhttp3.Request httpRequest = new okhttp3.Request.Builder()
                            .url(request.getUrl()).post(form.build()).build();
                    try (Response response = client.newCall(httpRequest).execute()) {
                        httpCode = response.code();
                        if (!response.isSuccessful()) {
                            // A non-2xx status becomes an IOException so it reaches onError with
                            // that code; for example, 500 gives Call(500).
                            throw new IOException("http code " + httpCode);
                        }
                        result = callback.parseNetworkResponse(response);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final int code = httpCode;
                final Object response = result;
                final Exception exception = error;
                // Exactly one of onResponse or onError runs, then onAfter runs in both cases.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exception == null) {
                            callback.onResponse(response);
                        } else {
                            callback.onError(new Call(code), exception);
                        }
                        callback.onAfter();
                    }
                });
            }
        });
    }

    /**
     * 回复为 {"code":1,"data":{...}} 时返回data，否则返回null
     */
    static <T> T successData(Object reply, Class<T> cls) {
        // Worked cases: {"code":1,"data":{...}} returns data converted to cls, and {"code":0}
        // returns null. A non-String reply, bad JSON or a non-numeric code throws a
        // RuntimeException, which is logged and also returns null.
        try {
            JsonObject json = JsonParser.parseString((String) reply).getAsJsonObject();
            if (json.has("code") && json.get("code").getAsInt() == 1) {
                return new Gson().fromJson(json.get("data"), cls);
            }
        } catch (RuntimeException e) {
            ZLog.e("unreadable reply " + reply);
        }
        return null;
    }
}
