/* Stand-in for the web cache library cachewebviewlib: called members only. */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/** Fetches requests with a cached extension through an OkHttp client with a disk cache. */
public class WebViewCacheInterceptor {
    private final OkHttpClient client;
    private final CacheExtensionConfig extensionConfig;
    private final boolean debug;
    private String referer;
    private String userAgent;

    WebViewCacheInterceptor(Builder builder) {
        client = new OkHttpClient.Builder()
                .cache(new Cache(builder.cachePath, builder.cacheSize))
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS)
                .build();
        extensionConfig = builder.extensionConfig;
        debug = builder.debug;
    }

    void loadUrl(String url, String userAgent) {
        this.referer = url;
        this.userAgent = userAgent;
    }

    /** Null lets the WebView load the url itself. */
    WebResourceResponse interceptRequest(String url) {
        if (!url.startsWith("http") || !extensionConfig.isCache(MimeTypeMap.getFileExtensionFromUrl(url))) {
            return null;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        if (referer != null) {
            request.header("Referer", referer);
        }
        try {
            Response response = client.newCall(request.build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            if (debug) {
                Log.d("CacheWebView", url + (response.cacheResponse() != null ? " from cache" : " from network"));
            }
            MediaType type = response.body().contentType();
            return new WebResourceResponse(type == null ? null : type.type() + "/" + type.subtype(),
                    type == null || type.charset() == null ? null : type.charset().name(), response.body().byteStream());
        } catch (IOException e) {
            Log.d("CacheWebView", url + " " + e);
            return null;
        }
    }

    public static class Builder {
        private File cachePath;
        private long cacheSize;
        private long connectTimeoutSecond;
        private long readTimeoutSecond;
        private CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        private boolean debug;

        public Builder(Context context) {
            cachePath = new File(context.getCacheDir(), "CacheWebViewCache");
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeoutSecond) {
            this.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeoutSecond) {
            this.readTimeoutSecond = readTimeoutSecond;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig extensionConfig) {
            this.extensionConfig = extensionConfig;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
