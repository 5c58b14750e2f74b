/*
 * URL and form fields of one post. BaseCommonApi passes it to onBefore and builds the form body
 * from it.
 */
package com.garmevex.sdklib.utils.network.request;

import java.util.Map;

public class Request {
    private final String url;
    private final Map<String, String> params;

    public Request(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
