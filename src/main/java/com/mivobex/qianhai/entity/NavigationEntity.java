/*
 * Read-only destination filled by Gson; lat and lng stay strings, so they must be parsed before
 * they are used as numbers.
 */
package com.mivobex.qianhai.entity;

/**
 * 导航目的地：经纬度与地点名
 */
public class NavigationEntity {
    private String lat;
    private String lng;
    private String position;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPosition() {
        return position;
    }
}
