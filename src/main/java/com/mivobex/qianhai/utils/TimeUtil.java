/*
 * Turns "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds in the device's default time zone, and
 * returns 0 for text it cannot parse.
 */
package com.mivobex.qianhai.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒时间戳（本机时区）；格式不对时返回 0
     */
    public static long dateToStamp(String time) {
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between callers.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
