// Stand-in for OkGo's StringCallback (com.lzy.okgo): called on the main thread with the reply text.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    /** 2xx 回复 */
    public abstract void onSuccess(Response<String> response);

    /** 非 2xx 回复（body 为回复内容）或请求失败（body 为 null） */
    public void onError(Response<String> response) {
    }
}
