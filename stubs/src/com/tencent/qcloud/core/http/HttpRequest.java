/*
 * Stand-in for HttpRequest of the Tencent Cloud core library (com.tencent.qcloud.core), which is
 * not served here: a request that a credential provider sends. Members: the ones the app calls,
 * and the getters SessionCredentialProvider reads.
 */
package com.tencent.qcloud.core.http;

import java.net.URL;

public class HttpRequest<T> {
    private final URL url;
    private final String method;

    private HttpRequest(URL url, String method) {
        this.url = url;
        this.method = method;
    }

    public URL url() {
        return url;
    }

    public String method() {
        return method;
    }

    public static class Builder<T> {
        private URL url;
        private String method = "GET";

        public Builder<T> url(URL url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(String method) {
            this.method = method;
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<>(url, method);
        }
    }
}
