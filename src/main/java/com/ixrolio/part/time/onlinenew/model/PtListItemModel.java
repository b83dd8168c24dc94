/*
 * Serializable list entry for a part-time job, with ids, type and colour, title, area, time, pay,
 * release time, cycle, audit state and collect time as strings. Each instance draws a sequence
 * number when constructed; compareTo uses it to keep parse order, while equals and the zero case
 * of compareTo both identify an item by its jobID parsed as an int.
 */
package com.ixrolio.part.time.onlinenew.model;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 兼职列表项目类
 */

public class PtListItemModel implements Serializable, Comparable<PtListItemModel> {

    /** 解析顺序：列表按服务器返回的顺序排列（附近兼职由近到远，收藏按收藏先后） */
    private static final AtomicLong PARSE_ORDER = new AtomicLong();

    /**
     * Assigned once per instance at construction from the shared counter, the first instance
     * getting 1; AtomicLong keeps numbers unique when threads parse in parallel, and because the
     * field is final no setter can move an item. A deserialized copy keeps its stored number
     * rather than drawing a new one.
     */
    private final long parseOrder = PARSE_ORDER.incrementAndGet();

    private String jobID;

    private String userID;

    private String jobType;

    private String jobTypeName;

    private String logoColor;

    private String jobTitle;

    private String areaName;

    private String jobTime;

    private String amount;

    private String unitName;

    private String releaseTime;

    private String workCycle;

    private String isAudit;

    private String auditName;

    /**
     * collectTime is stored as given; the order of a collection list comes from parseOrder, not
     * from this value.
     */
    private String collectTime;

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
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

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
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

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getWorkCycle() {
        return workCycle;
    }

    public void setWorkCycle(String workCycle) {
        this.workCycle = workCycle;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    @Override
    public int compareTo(@NonNull PtListItemModel other) {
        // 同一职位视为相同（集合中只留一条），其余按解析先后
        if (Integer.valueOf(other.jobID).equals(Integer.valueOf(this.jobID))) {
            return 0;
        }
        // Different jobs never compare equal: for an item parsed 3rd with jobID "12" and one
        // parsed 7th with jobID "5", 3 < 7 gives -1, so the earlier one comes first whatever the
        // ids.
        return parseOrder < other.parseOrder ? -1 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PtListItemModel)) {
            return false;
        } else {
            PtListItemModel other = (PtListItemModel) o;
            // Agrees with compareTo returning 0 for the same parsed jobID; a null or non-numeric
            // jobID throws NumberFormatException here and in compareTo.
            return Integer.valueOf(other.jobID).equals(Integer.valueOf(this.jobID));
        }
    }
}
