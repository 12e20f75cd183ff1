/*
 * Read-only holder filled by Gson; keys in the JSON other than these three are ignored.
 */
package com.mivobex.qianhai.entity;

/**
 * 广告：origin 为 "0" 时打开 gotoUrl，否则打开 contentId 的广告详情
 */
public class AdEntity {
    private String origin;
    private String gotoUrl;
    private String contentId;

    public String getOrigin() {
        return origin;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public String getContentId() {
        return contentId;
    }
}
