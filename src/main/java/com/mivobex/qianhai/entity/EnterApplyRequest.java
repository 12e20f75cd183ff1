package com.mivobex.qianhai.entity;

import java.util.List;

/**
 * 入驻申请提交的数据（app/enterApply/add）
 */
public class EnterApplyRequest {
    private List<ApplyEntity> enterApplyHousingList;
    private String userId;
    private String companyName;
    private String contacts;
    private String phone;
    private String remark;

    public void setEnterApplyHousingList(List<ApplyEntity> enterApplyHousingList) {
        this.enterApplyHousingList = enterApplyHousingList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
