/*
 * Holds a request URL and a header map, built through Builder; HttpRequest reads both when it
 * opens a connection.
 */
package com.nortator.games.sdk.core.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求地址和请求头
 */
public class HttpOption {

    private final String url;
    private final Map<String, Object> headers;

    private HttpOption(Builder builder) {
        url = builder.url;
        // The builder's map is kept by reference, not copied, so later changes to it show here;
        // setHeaders(null) leaves null, which HttpRequest skips.
        headers = builder.headers;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public static class Builder {
        private String url;
        private Map<String, Object> headers = new HashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public HttpOption build() {
            return new HttpOption(this);
        }
    }
}
