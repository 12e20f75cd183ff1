/*
 * Two static helpers: one takes the first of several comma-separated image addresses, and the
 * other checks whether a package is installed.
 */
package com.mivobex.qianhai.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 图片地址以逗号分隔，取第一张
     */
    public static String getFirstImg(String planeGraph) {
        if (planeGraph == null) {
            return null;
        }
        // "a.jpg,b.jpg" gives "a.jpg"; a string without commas is returned whole, and "" gives "".
        return planeGraph.split(",")[0];
    }

    /**
     * 是否安装了包名为 packageName 的应用
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is how the package manager reports that the package is not
            // found.
            return false;
        }
    }
}
