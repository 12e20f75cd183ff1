// Stand-in for OkGo's request base (com.lzy.okgo): tag, headers and execute, sent through OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** 已发出、回调还没交给主线程执行的请求 */
    private static final List<Call> PENDING = new ArrayList<>();

    protected final String url;
    private Object tag;
    private final Map<String, String> headers = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        // 未登录时 token 为 null：不带这个头
        if (value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    /** 子类给出请求的地址和方法（GET 带查询参数，POST 带请求体） */
    protected abstract Request.Builder build();

    /** 取消带这个 tag 的未完成请求 */
    public static void cancelTag(Object tag) {
        synchronized (PENDING) {
            for (Call call : new ArrayList<>(PENDING)) {
                if (call.request().tag() == tag) {
                    call.cancel();
                    PENDING.remove(call);
                }
            }
        }
    }

    /** 在主线程上交回结果；已取消的请求不回调 */
    private static void deliver(Call call, Runnable callback) {
        synchronized (PENDING) {
            if (!PENDING.remove(call)) {
                return;
            }
        }
        callback.run();
    }

    /** 在 OkHttp 的线程上发送，结果回到主线程：2xx 走 onSuccess，其余与失败走 onError */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            Request.Builder builder = build().tag(tag);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (RuntimeException e) {
            // 地址不合法等：当作请求失败
            main.post(() -> callback.onError(new Response<String>(null)));
            return;
        }
        Call pending = CLIENT.newCall(request);
        synchronized (PENDING) {
            PENDING.add(pending);
        }
        pending.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> deliver(call, () -> callback.onError(new Response<String>(null))));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response reply) throws IOException {
                // Every non-2xx reply goes to onError in this stub. OkGo itself treats only 404
                // and 5xx replies as errors and hands other codes to onSuccess after conversion.
                final boolean ok = reply.isSuccessful();
                final Response<String> response = new Response<>(reply.body().string());
                reply.close();
                main.post(() -> deliver(call, () -> {
                    if (ok) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                }));
            }
        });
    }
}
