/*
 * Holds the logged-in state in static fields shared by every page, and restores a saved server
 * environment when the process starts. token, loginData and user are filled together on login and
 * cleared together by clearLogin, while the persisted copy lives in the preferences file
 * Constant.SP_USER_INFO_NAME. Push is not started here but only when initJiguang is called.
 */
package com.mivobex.qianhai;

import android.app.Application;
import android.content.Context;

import com.mivobex.qianhai.common.Constant;
import com.mivobex.qianhai.common.Urls;
import com.mivobex.qianhai.entity.LoginData;
import com.mivobex.qianhai.entity.User;
import com.mivobex.qianhai.utils.SharedPreferencesUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存登录状态（MainActivity 从缓存的登录信息填入，登录页登录后填入），
 * 启动时恢复在 SwitchEnvDialog 中切换过的环境地址
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getMyContext returns null if it is called before the application object
     * has been created.
     */
    private static MyApplication instance;

    public static String token;
    public static LoginData loginData;
    public static User user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before any page is created, so every request built from Urls.URL_API_HOST already
        // uses the restored host.
        restoreEnv();
    }

    public static Context getMyContext() {
        return instance;
    }

    /**
     * 启动极光推送（同意隐私协议后调用）
     */
    public void initJiguang() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    /**
     * 清除缓存的登录信息与这里的登录状态
     */
    public static void clearLogin(Context context) {
        context.getSharedPreferences(Constant.SP_USER_INFO_NAME, MODE_PRIVATE).edit()
                .remove(Constant.SP_KEY_USER_INFO).apply();
        token = null;
        loginData = null;
        user = null;
    }

    /**
     * SwitchEnvDialog 保存的 HOST / WEB_LOCATION 放回 Urls，并像它一样重建 URL_API_HOST
     */
    private void restoreEnv() {
        String host = SharedPreferencesUtil.getString(this, "HOST", "");
        String webLocation = SharedPreferencesUtil.getString(this, "WEB_LOCATION", "");
        // An empty stored host means nothing was saved, so the built-in default is kept; a saved
        // host "h" yields HTTP + "h" + URL_SPLITTER + PRO_NAME + URL_SPLITTER.
        if (!host.equals("")) {
            Urls.HOST = host;
            Urls.URL_API_HOST = Urls.HTTP + Urls.HOST + Urls.URL_SPLITTER + Urls.PRO_NAME + Urls.URL_SPLITTER;
        }
        if (!webLocation.equals("")) {
            Urls.WEB_LOCATION = webLocation;
        }
    }
}
