/*
 * Mutable holder for login state: three status strings, a token string and a nested User, each
 * with a plain getter and setter.
 */
package com.mivobex.qianhai.entity;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID, so the JVM derives one from the class shape;
 * serializing an instance with a non-null user also needs User itself to be Serializable, else
 * NotSerializableException.
 */
public class LoginData implements Serializable {
    private String isLogin;
    private String userEnterpriseStatus;
    private String userProviderStatus;
    private String token;
    private User user;

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getUserEnterpriseStatus() {
        return userEnterpriseStatus;
    }

    public void setUserEnterpriseStatus(String userEnterpriseStatus) {
        this.userEnterpriseStatus = userEnterpriseStatus;
    }

    public String getUserProviderStatus() {
        return userProviderStatus;
    }

    public void setUserProviderStatus(String userProviderStatus) {
        this.userProviderStatus = userProviderStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
