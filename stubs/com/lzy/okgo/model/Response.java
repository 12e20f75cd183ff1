// Stand-in for OkGo's Response model (com.lzy.okgo): holds the reply body.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
