/*
 * Sets up the app-wide WebView cache when the process starts. onCreate runs the parent setup
 * first, then cacheWebviewConfig builds the cache settings and registers them once with the shared
 * interceptor instance that page requests go through later.
 */
package com.garmevex.webgame;

import com.garmevex.openapi.ZSDKApplication;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * Application基类
 */
public class WebApplication extends ZSDKApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        cacheWebviewConfig();
    }

    /**
     * 配置WebView缓存参数，可在下级复写修改
     *
     */
    protected void cacheWebviewConfig() {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // The size limit is 1024 * 1024 * 768 = 805,306,368 bytes (768 MiB), which still fits in
        // an int.
        builder.setCachePath(new File(getCacheDir(), "CacheWebViewCache"))
                .setCacheSize(1024 * 1024 * 768)
                .setConnectTimeoutSecond(60)
                .setReadTimeoutSecond(60);
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        // Audio, video and image extensions are added to the cacheable list, while html, htm, js
        // and json are taken off it.
        cacheExtensionConfig.addExtension("mp3").addExtension("mp4")
                .addExtension("jpg").addExtension("png")
                .removeExtension("html").removeExtension("htm").removeExtension("js").removeExtension("json");
        builder.setCacheExtensionConfig(cacheExtensionConfig);
        // 调试日志
        builder.setDebug(true);
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }


}
