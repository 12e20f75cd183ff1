/*
 * Shows short toasts and writes info logs under one tag. It keeps at most one loading dialog at a
 * time, in a static field that showProgress and dismissProgress both work on.
 */
package com.mivobex.qianhai.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.mivobex.qianhai.widget.IosLoadDialog;

/**
 * 提示：Toast、加载框与日志
 */
public class Tips {

    private static final String TAG = "Tips";

    /**
     * 当前显示的加载框，同一时间只有一个
     */
    private static IosLoadDialog progressDialog;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载框；msg 作为对话框标题（加载框本身只显示动画）
     */
    public static void showProgress(Context context, String msg) {
        // Closing any earlier dialog first keeps the one-dialog rule. A second showProgress
        // replaces the first dialog instead of stacking on top of it.
        dismissProgress();
        progressDialog = new IosLoadDialog(context);
        progressDialog.setTitle(msg);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the field drops the reference to the dialog and its context, and makes a
            // second dismissProgress call do nothing.
            progressDialog = null;
        }
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
