/*
 * Settings page with one logout button. The button calls MyApplication.clearLogin, which clears
 * both the stored login JSON and the static token, loginData and user, and then closes the page.
 */
package com.mivobex.qianhai.basic;

import android.os.Bundle;
import android.view.View;

import com.mivobex.qianhai.BaseActivity;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.utils.Tips;

/**
 * 设置：退出登录
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithDefaultTitle(R.layout.activity_setting, 1, 0);
        setTitle("设置", "", 0);
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * 清除缓存的登录信息与 MyApplication 中的登录状态
     */
    private void logout() {
        // Logout is local only; no request is sent to the server.
        MyApplication.clearLogin(this);
        Tips.showToast(this, "已退出登录");
        finish();
    }
}
