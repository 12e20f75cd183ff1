/*
 * Lets the user overwrite the app's host and web page addresses at runtime. showAlertDialog shows
 * a centered dialog that cannot be cancelled, and initView prefills both fields. Confirm checks
 * that neither field is blank, writes the values into the static Urls fields, saves them through
 * SharedPreferencesUtil and rebuilds Urls.URL_API_HOST from them, so code that reads Urls
 * afterwards sees the new addresses. Cancel closes the dialog and changes nothing.
 */
package com.mivobex.qianhai.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivobex.qianhai.R;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.utils.SharedPreferencesUtil;
import com.mivobex.qianhai.utils.Tips;

public class SwitchEnvDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View rootView;
    private Button confirm_btn;
    private Button cancel_btn;
    private EditText et_web_url;
    private EditText et_ip;
    private RadioGroup rg_swich;
    private RadioButton rb_dev_online;
    private RadioButton rb_test_online;
    private RadioButton rb_test_local;
    private RadioButton rb_custom;

    public SwitchEnvDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void showAlertDialog() {
        mDialog = new Dialog(mContext, R.style.Style_CustomIosDialog);
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_swich, null);
        mDialog.setContentView(rootView);
        // Not cancelable, so back and outside touches leave it open; only the two buttons close
        // it.
        mDialog.setCancelable(false);
        Window dialogWindow = mDialog.getWindow();
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (width * 0.9);
        dialogWindow.setAttributes(lp);

        mDialog.show();
        initView();

    }

    private void initView() {

        cancel_btn = (Button) rootView.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        confirm_btn = (Button) rootView.findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        et_web_url = (EditText) rootView.findViewById(R.id.et_web_url);
        et_ip = (EditText) rootView.findViewById(R.id.et_ip);
        // The host field takes host:port with no scheme, while the web field takes a full URL
        // ending in a slash.
        et_ip.setText("203.0.113.16:800");
        et_web_url.setText("http://203.0.113.16:800/");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                mDialog.dismiss();
                break;

            case R.id.confirm_btn:
                // Both fields are checked after trimming; a blank one shows a toast, keeps the
                // dialog open and leaves every setting as it was.
                if (et_ip.getText().toString().trim().equals("") || et_web_url.getText().toString().trim().equals("")){
                    Tips.showToast(mContext, "请输入ip和页面地址");
                    return;
                }

                Urls.HOST = et_ip.getText().toString().trim();
                Urls.WEB_LOCATION = et_web_url.getText().toString().trim();
                // Saved under the keys HOST and WEB_LOCATION.
                SharedPreferencesUtil.setString(mContext, "HOST", Urls.HOST);
                SharedPreferencesUtil.setString(mContext, "WEB_LOCATION", Urls.WEB_LOCATION);
                // Rebuilds the API base from the new host as HTTP + HOST + URL_SPLITTER + PRO_NAME
                // + URL_SPLITTER; without this line it would keep the old host.
                Urls.URL_API_HOST = Urls.HTTP + Urls.HOST + Urls.URL_SPLITTER + Urls.PRO_NAME + Urls.URL_SPLITTER;
                mDialog.dismiss();

                break;
        }

    }
}
