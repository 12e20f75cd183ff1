/*
 * Request body for a housing demand, filled through setters and serialised by Gson. It has no
 * getters, so its values are only read back through the JSON; EnterApplyRequest extends it to
 * reuse the same applicant fields.
 */
package com.mivobex.qianhai.entity;

/**
 * 房源需求提交的数据（app/housingDemand/add）
 */
public class CommendEntity {
    private String userId;
    private String companyName;
    private String contacts;
    private String phone;
    private String remark;
    private String purpose;
    /**
     * acreage and floor are strings, so the form's text is sent unchanged, without any number
     * check.
     */
    private String acreage;
    private String floor;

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

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }
}
