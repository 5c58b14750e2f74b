/*
 * Wraps an X5 WebResourceRequest in an android.webkit.WebResourceRequest so code written against
 * the platform type can read it.
 */
package com.garmevex.webgame.web;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

/**
 * X5的WebResourceRequest转为系统的WebResourceRequest
 */
public class WebResourceRequestAdapter {

    /**
     * A null request gives a null result, so callers must handle null.
     */
    public static android.webkit.WebResourceRequest adapter(final WebResourceRequest request) {
        if (request == null) {
            return null;
        }
        // Each getter calls through to the wrapped X5 request every time it is called, so values
        // are read from that request rather than fixed here.
        return new android.webkit.WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return request.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }
}
