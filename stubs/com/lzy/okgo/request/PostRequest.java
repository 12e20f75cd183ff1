// Stand-in for OkGo's POST request (com.lzy.okgo): the upJson text is the application/json body, sent through OkHttp.
package com.lzy.okgo.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> extends BaseRequest<PostRequest<T>> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Request.Builder build() {
        return new Request.Builder().url(url).post(RequestBody.create(JSON, json));
    }
}
