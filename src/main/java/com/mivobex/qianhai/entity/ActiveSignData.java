/*
 * Request body for an activity sign-up, filled through setters and turned into JSON by Gson. Only
 * contentId has a getter; the other fields exist to be serialised.
 */
package com.mivobex.qianhai.entity;

/**
 * 活动报名提交的数据（activity/addActivityReg）
 */
public class ActiveSignData {
    private String contentId;
    private String enterpriseName;
    private String userId;
    private String userName;
    /**
     * Any field left unset stays null, and Gson omits null fields by default.
     */
    private String userPhone;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
