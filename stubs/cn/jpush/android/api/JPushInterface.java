// Stand-in for the JPush client's JPushInterface (cn.jpush.android.api), a push service: it only
// keeps whether push is stopped (stopped until init or resumePush).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean stopped = true;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
