/*
 * Serializable record of one job application, combining the application's own id with job, user
 * and company ids, job display data, pay figures, contact phones, status and evaluation pairs, a
 * contract link and a sign flag. Ordering and equality both use userPartJobID parsed as an int, so
 * two records for the same job but different application ids stay distinct.
 */
package com.ixrolio.part.time.onlinenew.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 我的申请项目类
 */

public class MyApplicationModel implements Serializable, Comparable<MyApplicationModel> {

    /**
     * Key for compareTo and equals; it must hold a decimal integer, since a null, empty or
     * non-numeric value makes either method throw NumberFormatException.
     */
    private String userPartJobID;

    private String jobID;

    private String userID;

    private String companyID;

    private String jobType;

    private String jobTypeName;

    private String logoColor;

    private String jobTitle;

    private String areaName;

    /**
     * amount and totalAmount are text, so no arithmetic happens here; totalAmount is stored as
     * given rather than derived from amount and unitName.
     */
    private String amount;

    private String unitName;

    private String signTime;

    private String totalAmount;

    private String contactsPhone;

    private String complaintPhone;

    /**
     * jobStatus and jobStatusText are set independently; a caller that changes the status must
     * also update the text or the two will disagree.
     */
    private String jobStatus;

    private String jobStatusText;

    /**
     * Same pairing as the status: evaluate and evaluateText are separate strings with nothing
     * tying them together.
     */
    private String evaluate;

    private String evaluateText;

    private String contracUrl;

    /**
     * Kept as a String, not a boolean, so callers test it by comparing its text.
     */
    private String isSign;

    public String getUserPartJobID() {
        return userPartJobID;
    }

    public void setUserPartJobID(String userPartJobID) {
        this.userPartJobID = userPartJobID;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    public String getLogoColor() {
        return logoColor;
    }

    public void setLogoColor(String logoColor) {
        this.logoColor = logoColor;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public void setComplaintPhone(String complaintPhone) {
        this.complaintPhone = complaintPhone;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getJobStatusText() {
        return jobStatusText;
    }

    public void setJobStatusText(String jobStatusText) {
        this.jobStatusText = jobStatusText;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getEvaluateText() {
        return evaluateText;
    }

    public void setEvaluateText(String evaluateText) {
        this.evaluateText = evaluateText;
    }

    public String getContracUrl() {
        return contracUrl;
    }

    public void setContracUrl(String contracUrl) {
        this.contracUrl = contracUrl;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    @Override
    public int compareTo(@NonNull MyApplicationModel other) {
        // Descending by parsed id: with "12" on this and "30" on other, Integer 30 compared to 12
        // is positive, so this record sorts after the other and higher ids come first.
        return Integer.valueOf(other.userPartJobID).compareTo(Integer.valueOf(this.userPartJobID));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MyApplicationModel)) {
            return false;
        } else {
            MyApplicationModel other = (MyApplicationModel) o;
            // Matches compareTo returning 0: equal exactly when the parsed ids are equal, whatever
            // the other fields hold.
            return Integer.valueOf(other.userPartJobID).equals(Integer.valueOf(this.userPartJobID));
        }
    }
}
