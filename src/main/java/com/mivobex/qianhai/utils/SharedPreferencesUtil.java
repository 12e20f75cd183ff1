/*
 * Reads and writes boolean and string settings in one private preferences file. Every call reopens
 * that file by the same name, so a value written through one method is seen by the others.
 */
package com.mivobex.qianhai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（是否首次打开、是否同意隐私协议、切换的环境地址），存在同一个 preferences 文件里
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "app_config";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk later, so a getBoolean
        // right after this already sees the new value.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
