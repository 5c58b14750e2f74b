/*
 * Shows a game page in a full-screen X5 WebView whose resource loads are served through the shared
 * cache interceptor. initView must run before initWebSetting and loadUrl, since both use mWebView
 * without a null check. initWebSetting configures the view, exposes a JavaScript bridge and
 * installs clients that route requests to the cache and log or cancel on errors. webLoad lets
 * callers load another URL into the same view later.
 */
package com.garmevex.webgame.web;

import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;
import com.garmevex.webgame.BaseActivity;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class GameWebActivity extends BaseActivity {
    /**
     * Created in initView and null until then, which webLoad checks for.
     */
    private WebView mWebView;

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        // Built in code and added to mRootView. It fills its parent through MATCH_PARENT params
        // and shows black wherever the page paints nothing.
        mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.BLACK);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(lp);
        mRootView.addView(mWebView);
    }

    /**
     * 初始化Web设置
     */
    @Override
    protected void initWebSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginsEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Default zoom follows screen density: high, extra-high and TV map to FAR, medium maps to
        // MEDIUM and low maps to CLOSE. Any other value, e.g. 480 dpi, falls to the else branch
        // and gets MEDIUM.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // This replaces the NARROW_COLUMNS algorithm set above, so SINGLE_COLUMN is the one in
        // effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);  // 不允许file URL中的脚本访问其他本地文件
        settings.setAllowUniversalAccessFromFileURLs(false);// 不允许file URL中的脚本跨源访问
        // App cache, databases and DOM storage are switched on so pages can keep data on the
        // device, with the app cache limit set to Long.MAX_VALUE.
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // The mixed content setting only exists from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 从不允许混合内容
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Page scripts reach the BaseJsInterface object under the global name android.
        mWebView.addJavascriptInterface(new BaseJsInterface(), "android");
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // These callbacks only log and then keep the default behavior.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                Log.e(TAG, "webview onProgressChanged");
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                Log.e(TAG, "webview onReceivedTitle");
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                Log.e(TAG, "webview onJsAlert");
                return super.onJsAlert(webView, url, message, jsResult);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                ZLog.e("webview load: target version 21+");
                // A null URL returns false and leaves the load to the WebView. Any other URL lets
                // filterUrl decide whether it is handled here.
                if (url == null) {
                    return false;
                } else {
                    return filterUrl(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                Log.e(TAG, "webview shouldInterceptRequest " + url);

                // Requests are answered through the shared cache interceptor, and
                // WebResourceResponseAdapter converts its response into the X5 type this client
                // must return.
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(
                        url));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // The null check only guards the log. The request still goes to
                // WebResourceRequestAdapter, which turns the X5 request into the form the
                // interceptor takes.
                if (null != request) {
                    Log.e(TAG, "webview shouldInterceptRequest " + request.getUrl().toString());
                }

                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(
                        WebResourceRequestAdapter.adapter(request)));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时中止加载
                handler.cancel();
            }

            // Errors are only logged. This overload gets a numeric code and the failing URL, while
            // the next one gets request and error objects and logs only when both are non-null.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                ZLog.e(TAG, "onReceivedError 23 before code:" + errorCode + " msg:" + description + " failedurl:" + failingUrl);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                if (null != error && null != request) {
                    ZLog.e(TAG, "onReceivedError 23 after code:" + error.getErrorCode() + " msg:" + error.getDescription() + " failedurl:" + request.getUrl());
                }
            }
        });

    }

    /**
     * 加载链接
     */
    @Override
    protected void loadUrl() {
        // An empty mUrl loads nothing.
        if (!StringUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
            // Once the WebView starts loading, the same URL is handed to the interceptor together
            // with the WebView's user agent string.
            WebViewCacheInterceptorInst.getInstance().loadUrl(mUrl, mWebView.getSettings().getUserAgentString());

        }
    }

    /**
     * 在WebView中加载指定链接
     */
    @Override
    protected void webLoad(String data) {
        // Calls made before initView has created the view are dropped.
        if (null != mWebView) {
            mWebView.loadUrl(data);
        }
    }
}
