/*
 * Carries one list row as Serializable string fields plus a nullable Integer availableIndex, with
 * getters and setters that store values unchanged. Ordering, equals and hashCode all take jobID as
 * an int, so a sorted list runs from the highest jobID down, and two rows with the same jobID act
 * as one in hash-based collections regardless of their other fields. Each of the three throws
 * NumberFormatException when jobID is null, not a decimal int or outside the int range.
 */
package com.ixrolio.part.time.onlinenew.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 兼职管理页-信息项目类
 */

public class PtMgtListItemModel implements Serializable, Comparable<PtMgtListItemModel> {

    /**
     * Key for ordering, equality and hashing; set it to a decimal int such as "42" before a row is
     * sorted or put in a set or map.
     */
    private String jobID;

    private String jobTypeName;

    private String closeText;

    private String logoColor;

    private String jobTitle;

    private String unitName;

    private String amount;

    private String maxSignNum;

    private String areaName;

    private String jobTime;

    private String createDt;

    private String enrollment;

    private String auditNum;

    private String recruitNum;

    private String signOutNum;

    private String browseCount;

    /**
     * The only boxed numeric field; it starts null, so unboxing the getter result into an int
     * before setAvailableIndex has run throws NullPointerException.
     */
    private Integer availableIndex;

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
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

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getEnrollment() {
        return enrollment;
    }

    public void setEnrollment(String enrollment) {
        this.enrollment = enrollment;
    }

    public String getAuditNum() {
        return auditNum;
    }

    public void setAuditNum(String auditNum) {
        this.auditNum = auditNum;
    }

    public String getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(String recruitNum) {
        this.recruitNum = recruitNum;
    }

    public String getSignOutNum() {
        return signOutNum;
    }

    public void setSignOutNum(String signOutNum) {
        this.signOutNum = signOutNum;
    }

    public String getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
    }

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
    }

    public Integer getAvailableIndex() {
        return availableIndex;
    }

    public void setAvailableIndex(Integer availableIndex) {
        this.availableIndex = availableIndex;
    }

    public String getCloseText() {
        return closeText;
    }

    public void setCloseText(String closeText) {
        this.closeText = closeText;
    }

    public String getMaxSignNum() {
        return maxSignNum;
    }

    public void setMaxSignNum(String maxSignNum) {
        this.maxSignNum = maxSignNum;
    }

    /**
     * With this.jobID "100" and other's "25", Integer 25 compared to 100 is negative, so this row
     * sorts first: higher IDs lead. Parsing puts "100" ahead of "25", where plain string order
     * would not, and "0100" against "100" gives 0.
     */
    @Override
    public int compareTo(@NonNull PtMgtListItemModel other) {
        return Integer.valueOf(other.jobID).compareTo(Integer.valueOf(this.jobID));
    }

    /**
     * Returns false for null or another type without parsing anything; for two rows only the
     * parsed jobIDs count, so "42" and "042" are equal, in step with compareTo returning 0.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PtMgtListItemModel)) {
            return false;
        } else {
            PtMgtListItemModel other = (PtMgtListItemModel) o;
            return Integer.valueOf(other.jobID).equals(Integer.valueOf(this.jobID));
        }
    }

    /**
     * From the numeric value of jobID, as equals compares it.
     */
    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so jobID "42" and "042" both hash to 42, as
        // equal rows must.
        return Integer.valueOf(jobID).hashCode();
    }

}
