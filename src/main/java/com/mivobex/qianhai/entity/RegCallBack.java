/*
 * Gson target for the common envelope; code is a string, so it is compared with "0" as text.
 */
package com.mivobex.qianhai.entity;

/**
 * 通用返回：code 为 "0" 表示成功，msg 为服务端的说明
 */
public class RegCallBack {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
