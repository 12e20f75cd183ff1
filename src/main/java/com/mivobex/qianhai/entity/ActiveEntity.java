/*
 * Read-only data for one home-page activity, filled by Gson from server JSON; no field has a
 * setter.
 */
package com.mivobex.qianhai.entity;

/**
 * 首页活动列表的一项（activity/findHomeAll 的 data.list）
 */
public class ActiveEntity {
    /**
     * id is the only public field; the other fields are private and are read through getters.
     */
    public String id;
    private String title;
    private String startTime;
    private String endTime;
    private String address;
    private String regWayStr;
    /**
     * regWay is an int, so a non-numeric value in the JSON makes Gson fail the whole object.
     */
    private int regWay;
    private String image;
    private String status;
    private String regStartTime;
    private String regEndTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAddress() {
        return address;
    }

    public String getRegWayStr() {
        return regWayStr;
    }

    public int getRegWay() {
        return regWay;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public String getRegStartTime() {
        return regStartTime;
    }

    public String getRegEndTime() {
        return regEndTime;
    }
}
