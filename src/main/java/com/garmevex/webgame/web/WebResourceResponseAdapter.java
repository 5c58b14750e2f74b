/*
 * Turns a platform WebResourceResponse into an X5 one, carrying over its MIME type, encoding, data
 * stream and headers.
 */
package com.garmevex.webgame.web;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * 系统的WebResourceResponse转为X5的WebResourceResponse
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        // A null response gives null.
        if (response == null) {
            return null;
        }
        WebResourceResponse x5Response = new WebResourceResponse(response.getMimeType(),
                response.getEncoding(), response.getData());
        x5Response.setResponseHeaders(response.getResponseHeaders());
        return x5Response;
    }
}
