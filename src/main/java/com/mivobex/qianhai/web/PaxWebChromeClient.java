/*
 * Answers a page's file input by opening the system content picker, then later hands the picked
 * Uri to the page callback that is waiting for it. That callback sits in a static field between
 * onShowFileChooser and the static onActivityResult. The host activity must therefore forward
 * results for request code 1 to this class.
 */
package com.mivobex.qianhai.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页选择文件：打开系统的文件选择页面（请求码 1），选择结果由所在 Activity 的
 * onActivityResult 交给 {@link #onActivityResult(int, int, Intent)}
 */
public class PaxWebChromeClient extends WebChromeClient {

    public static final int REQUEST_CODE_FILE_CHOOSER = 1;

    /**
     * 等待选择结果的网页回调
     */
    private static ValueCallback<Uri[]> filePathCallback;

    private Activity activity;

    public PaxWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
        // Only one pending callback is kept, so a second chooser request replaces the earlier
        // callback.
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Returning true tells the WebView that the app handles the chooser and will call the
        // callback itself.
        activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
        return true;
    }

    /**
     * 把选中的文件交给网页，取消时交 null
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no pending callback, the result is ignored.
        if (filePathCallback == null) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // The field is cleared so each callback is answered at most once.
        filePathCallback = null;
    }
}
