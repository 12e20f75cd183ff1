// Stand-in for OkGo's GET request (com.lzy.okgo): the params go into the query string, sent through OkHttp.
package com.lzy.okgo.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Query parameters keep the order they were first given in, and a repeated key overwrites its
 * value in place, so each key appears once.
 */
public class GetRequest<T> extends BaseRequest<GetRequest<T>> {

    private final Map<String, String> params = new LinkedHashMap<>();

    public GetRequest(String url) {
        super(url);
    }

    /** 值为 null 的参数不发送 */
    public GetRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public GetRequest<T> params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    @Override
    protected Request.Builder build() {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                httpUrl.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return new Request.Builder().url(httpUrl.build()).get();
    }
}
