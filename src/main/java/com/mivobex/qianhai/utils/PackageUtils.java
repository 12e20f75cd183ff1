/*
 * Reads the app's own version name from the package manager and compares dotted version strings
 * one segment at a time as numbers. compareVersion is what tells which of two versions is newer.
 */
package com.mivobex.qianhai.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 当前 App 的版本名（manifest 的 versionName）
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string is a valid input for compareVersion. For example, compareVersion("",
            // "1.0") compares 0 with 1 and returns a negative number.
            return "";
        }
    }

    /**
     * 逐段按数字比较版本名（"1.10.0" 比 "1.9.0" 新，缺的段当作 0）：大于 0 表示 v1 较新
     */
    public static int compareVersion(String v1, String v2) {
        // For example, "1.10.0" against "1.9" splits into [1, 10, 0] and [1, 9]. The loop stops at
        // the second segment, where 10 > 9, and returns a positive number. A null argument throws
        // here, because split is called on it directly.
        String[] a = v1.split("\\."), b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // 只取段中的数字，如 "0-beta" 当作 0
            long x = i < a.length ? Long.parseLong("0" + a[i].replaceAll("\\D", "")) : 0;
            // The "0" prefix makes a segment with no digits, such as "beta", parse as 0 instead of
            // throwing.
            long y = i < b.length ? Long.parseLong("0" + b[i].replaceAll("\\D", "")) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }
}
