/*
 * Chooses the launch path: on a first open without saved privacy acceptance it shows
 * AcceptPrivacyDialog, otherwise it calls MyApplication.initJiguang and moves straight on to
 * MainActivity. Accepting stores both preference flags and opens WelcomeGuideActivity, while
 * cancelling or pressing back closes the activity without saving anything. The two link buttons
 * open WebActivity with the agreement URLs and leave the dialog open.
 */
package com.mivobex.qianhai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gyf.immersionbar.ImmersionBar;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.utils.SharedPreferencesUtil;
import com.mivobex.qianhai.web.WebActivity;
import com.mivobex.qianhai.widget.AcceptPrivacyDialog;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity {
    private AcceptPrivacyDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        boolean first_open = SharedPreferencesUtil.getBoolean(this, "first_open", true);
        // "first_open" defaults to true and "accept_privacy" to false, so a fresh install shows
        // the dialog; accepting sets both, so later launches take the else branch.
        if (!SharedPreferencesUtil.getBoolean(this, "accept_privacy", false) && first_open) {
            showAcceptPrivacyDialog();
        } else {
            MyApplication app = (MyApplication) MyApplication.getMyContext();
            if (app == null) {
                finish();
            } else {
                // initJiguang runs only on this path; the accept path in this class goes to the
                // guide page without calling it.
                app.initJiguang();
            }
            enterHomeActivity();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 显示 同意隐私协议 对话框
     */
    private void showAcceptPrivacyDialog() {
        dialog = new AcceptPrivacyDialog(this);
        dialog.setAcceptClickListener(new AcceptPrivacyDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick() {
                dialog.dismiss();
                //用于记录是否选择同意隐私协议
                SharedPreferencesUtil.setBoolean(getApplicationContext(), "accept_privacy", true);
                // Both flags are written together, so the next launch skips the dialog.
                SharedPreferencesUtil.setBoolean(getApplicationContext(), "first_open", false);

                Intent intent=new Intent(WelcomeActivity.this,WelcomeGuideActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.setCancelClickListener(new AcceptPrivacyDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick() {
                // Declining saves no flags, so the dialog is shown again on the next launch.
                dialog.dismiss();
                finish();
            }
        });
        dialog.setProtocolClickListener(new AcceptPrivacyDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick() {
                // The dialog is not dismissed here, so the agreement page opens on top of it.
                Intent intent = new Intent(WelcomeActivity.this, WebActivity.class); //打开服务协议页面
                intent.putExtra("url", Urls.WEB_LOCATION+Urls.service_agreement);
                WelcomeActivity.this.startActivity(intent);
            }
        });
        dialog.setPrivacyClickListener(new AcceptPrivacyDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick() {
                Intent intent = new Intent(WelcomeActivity.this, WebActivity.class); //打开隐私协议页面
                intent.putExtra("url", Urls.WEB_LOCATION+Urls.privacy_agreement);
                WelcomeActivity.this.startActivity(intent);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // onKey fires for both key-down and key-up, so the first back event dismisses and
                // finishes; returning false leaves the event unconsumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
        dialog.show();
    }
    /**
     * 进入主页面
     */
    private void enterHomeActivity() {
        // finish() removes the welcome screen, so back from MainActivity does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
