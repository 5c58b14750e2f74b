/* Stand-in for the web cache library cachewebviewlib: called members only. */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/** The one interceptor of the app; before init every request is left to the WebView. */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = new WebViewCacheInterceptor(builder);
    }

    public void loadUrl(String url, String userAgent) {
        if (interceptor != null) {
            interceptor.loadUrl(url, userAgent);
        }
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null || url == null ? null : interceptor.interceptRequest(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return request == null || !"GET".equalsIgnoreCase(request.getMethod())
                ? null : interceptRequest(request.getUrl().toString());
    }
}
