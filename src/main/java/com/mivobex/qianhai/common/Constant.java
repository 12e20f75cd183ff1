/*
 * Holds compile-time constants used across the app: string keys, request codes, an intent action
 * string, a page size and a file name.
 */
package com.mivobex.qianhai.common;

public class Constant {
    public static final String DECODED_CONTENT_KEY = "codedContent";
    public static final String DECODED_BITMAP_KEY = "codedBitmap";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Being static final primitives and strings, these values are inlined into callers at compile
     * time, so changing one needs those callers recompiled.
     */
    public static final int ACCOUNT_LOGIN_REQ = 1003;
    public static final String SP_KEY_USER_INFO = "userCount";
    public static final String SP_USER_INFO_NAME = "userInfo";
    public static final String RECORD_KEY = "record_key";
    public static final String BUILDING_ID_KEY = "build_key";
    public static final String RECEIVER_INTENT = "android.intent.action.statusBarColor";
    public static final int PAGE_SIZE = 10;

    public static final String NEW_VERSION_NAME = "前海.apk";
    public static final int ELECTRONIC_PERMIT_ID = 36;
    public static final int REQUEST_CODE_SCAN_LOGIN = 8;
}
