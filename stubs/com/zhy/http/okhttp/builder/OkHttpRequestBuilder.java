// Replacement of okhttputils' OkHttpRequestBuilder, written from the app's calls.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Unlike okhttputils, headers and tag are not kept; only url, id and params.
 */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected int id;
    protected Map<String, String> params = new LinkedHashMap<>();

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        if (params != null) this.params.putAll(params);
        return this;
    }

    protected abstract Request buildRequest();

    public RequestCall build() {
        return new RequestCall(this, id);
    }

    public Request request() {
        return buildRequest();
    }
}
