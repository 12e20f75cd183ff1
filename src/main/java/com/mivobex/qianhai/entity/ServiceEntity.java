/*
 * Read-only home service entry filled by Gson.
 */
package com.mivobex.qianhai.entity;

/**
 * 首页开通的服务：serviceObj 为可用的用户类型（逗号分隔）
 */
public class ServiceEntity {
    /**
     * id is an int while the other fields are strings, so a non-numeric id in the JSON fails the
     * whole parse.
     */
    private int id;
    private String serviceName;
    private String img;
    private String url;
    /**
     * Kept as one string; the comma-separated user types are not split here.
     */
    private String serviceObj;
    private String special;
    private String contentType;

    public int getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getServiceObj() {
        return serviceObj;
    }

    public String getSpecial() {
        return special;
    }

    public String getContentType() {
        return contentType;
    }
}
