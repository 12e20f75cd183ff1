/*
 * Logged-in user that LoginSmsActivity.saveLogin takes from LoginData and stores in
 * MyApplication.user.
 */
package com.mivobex.qianhai.entity;

import java.io.Serializable;

/**
 * 登录用户，随 LoginData 一起序列化
 */
public class User implements Serializable {
    private String id;
    private String name;
    private String phoneNum;
    private String userService;
    private String userEnterpriseId;
    /**
     * The enterprise name appears both here and inside the nested Enterprise object; the two are
     * parsed independently, so either one may be null.
     */
    private String enterpriseName;
    private Enterprise enterprise;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getUserService() {
        return userService;
    }

    public String getUserEnterpriseId() {
        return userEnterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public Enterprise getEnterprise() {
        return enterprise;
    }
}
