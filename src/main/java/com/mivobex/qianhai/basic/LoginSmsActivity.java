/*
 * Logs the user in with a phone number and an SMS code over two requests: sendCode posts the phone
 * to Urls.getCode, and login posts the phone and code to Urls.login_sms. Both requests send a JSON
 * body built from a map and treat a response code of "0" as success; any other code shows the
 * server's msg. On success, saveLogin writes the returned data object to preferences and fills
 * MyApplication's static login fields, and then the page closes. Both requests are tagged with
 * this activity.
 */
package com.mivobex.qianhai.basic;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mivobex.qianhai.BaseActivity;
import com.mivobex.qianhai.MyApplication;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.common.Constant;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.LoginData;
import com.mivobex.qianhai.utils.JsonUtil;
import com.mivobex.qianhai.utils.Tips;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码登录：登录成功后把登录信息（返回的 data）存入 "userInfo" 的 "userCount"，
 * 并填入 MyApplication，各页面据此判断登录状态
 */
public class LoginSmsActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the back button (1) and hides the right button (0); setTitle must come after this
        // call because it writes to views found here.
        setContentViewWithDefaultTitle(R.layout.activity_login_sms, 1, 0);
        setTitle("短信登录", "", 0);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        Button btn_send_code = (Button) findViewById(R.id.btn_send_code);
        btn_send_code.setOnClickListener(this);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_send_code:
                sendCode();
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        String phone = et_phone.getText().toString().trim();
        // The input is trimmed first, so a phone made only of spaces is also rejected; no format
        // check is made before sending.
        if (phone.equals("")) {
            Tips.showToast(this, "请输入手机号");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // The map serialises to {"phone":"..."} and is sent as a JSON body, not as form fields.
        OkGo.<String>post(Urls.URL_API_HOST + Urls.getCode)
                .tag(this)
                .upJson(JsonUtil.objectToString(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // optString returns "" when code is absent, so a missing code counts
                            // as failure and shows msg, which may then be empty.
                            if (jsonObject.optString("code").equals("0")) {
                                Tips.showToast(LoginSmsActivity.this, "验证码已发送");
                            } else {
                                Tips.showToast(LoginSmsActivity.this, jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // Reached when the body is not a JSON object, for example an HTML
                            // error page.
                            e.printStackTrace();
                            Tips.showToast(LoginSmsActivity.this, "验证码发送失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Calls super.onError first to keep OkGo's default error handling, then
                        // shows the toast.
                        super.onError(response);
                        Tips.showToast(LoginSmsActivity.this, "验证码发送失败，请检查网络");
                    }
                });
    }

    /**
     * 手机号 + 验证码登录
     */
    private void login() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (phone.equals("")) {
            Tips.showToast(this, "请输入手机号");
            return;
        }
        if (code.equals("")) {
            Tips.showToast(this, "请输入验证码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        // The dialog is dismissed in both onSuccess and onError, so every finished request closes
        // it.
        Tips.showProgress(this, "正在登录...");
        OkGo.<String>post(Urls.URL_API_HOST + Urls.login_sms)
                .tag(this)
                .upJson(JsonUtil.objectToString(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed before parsing, so the dialog also closes when parsing fails.
                        Tips.dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            JSONObject data = jsonObject.optJSONObject("data");
                            // A code of "0" without a data object is also treated as failure,
                            // because saveLogin needs the data JSON.
                            if (!jsonObject.optString("code").equals("0") || data == null) {
                                Tips.showToast(LoginSmsActivity.this, jsonObject.optString("msg"));
                                return;
                            }
                            // Stores data.toString(), which is the data object only and not the
                            // whole response envelope.
                            saveLogin(data.toString());
                            Tips.showToast(LoginSmsActivity.this, "登录成功");
                            // Closing the page returns the user to the page that opened the login.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Tips.showToast(LoginSmsActivity.this, "登录失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Tips.dismissProgress();
                        Tips.showToast(LoginSmsActivity.this, "登录失败，请检查网络");
                    }
                });
    }

    /**
     * 保存登录信息并填入 MyApplication
     */
    private void saveLogin(String loginJson) {
        // apply writes in the background, while the static fields below are set at once, so pages
        // see the login before the write finishes.
        getSharedPreferences(Constant.SP_USER_INFO_NAME, Context.MODE_PRIVATE).edit()
                .putString(Constant.SP_KEY_USER_INFO, loginJson)
                .apply();
        // Parses the same JSON that was stored, so the cached copy and the in-memory fields stay
        // in step.
        LoginData loginData = (LoginData) JsonUtil.stringToObject(loginJson, LoginData.class);
        MyApplication.token = loginData.getToken();
        MyApplication.loginData = loginData;
        MyApplication.user = loginData.getUser();
    }
}
