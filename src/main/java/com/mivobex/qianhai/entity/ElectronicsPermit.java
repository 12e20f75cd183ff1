/*
 * Mutable record for one permit entry: text fields for a phone number, visitor company and name, a
 * project id and name, specail, an address, a visit time and a target company, plus a boxed
 * certificate type. Each field has a plain getter and setter with no checks, and toString prints
 * every field.
 */
package com.mivobex.qianhai.entity;

public class ElectronicsPermit {

    private String phoneNum;
    private String visitorCompany;
    private String visiteName;
    private String projectId;
    private String projectName;
    private String specail;
    private String companyAddr;
    /**
     * visitTime is plain text; no format or parse is applied here, so whatever string is set is
     * kept as is.
     */
    private String visitTime;
    private String toCompany;
    /**
     * Boxed Integer, so it stays null until set; unboxing a null into an int would throw
     * NullPointerException.
     */
    private Integer certificateType;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getVisitorCompany() {
        return visitorCompany;
    }

    public void setVisitorCompany(String visitorCompany) {
        this.visitorCompany = visitorCompany;
    }

    public String getVisiteName() {
        return visiteName;
    }

    public void setVisiteName(String visiteName) {
        this.visiteName = visiteName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSpecail() {
        return specail;
    }

    public void setSpecail(String specail) {
        this.specail = specail;
    }

    public String getCompanyAddr() {
        return companyAddr;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public Integer getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(Integer certificateType) {
        this.certificateType = certificateType;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and certificateType is not, so an unset phoneNum
        // prints as phoneNum='null' while an unset certificateType prints certificateType=null.
        return "ElectronicsPermit{" +
                "phoneNum='" + phoneNum + '\'' +
                ", visitorCompany='" + visitorCompany + '\'' +
                ", visiteName='" + visiteName + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", specail='" + specail + '\'' +
                ", companyAddr='" + companyAddr + '\'' +
                ", visitTime='" + visitTime + '\'' +
                ", toCompany='" + toCompany + '\'' +
                ", certificateType=" + certificateType +
                '}';
    }
}
