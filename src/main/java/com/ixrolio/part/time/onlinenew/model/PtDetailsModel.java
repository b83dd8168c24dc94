/*
 * Serializable holder for the full details of one part-time job: title and pay, area and address,
 * timing, head counts, company and audit state, contact data, descriptive texts, coordinates,
 * several flags and separate province, city and area ids and names. Only jobId is a number; every
 * other field, counts and flags included, is a String stored without checks, so callers parse and
 * compare values themselves.
 */
package com.ixrolio.part.time.onlinenew.model;

import java.io.Serializable;

/**
 * 兼职详情类
 */

public class PtDetailsModel implements Serializable {

    /**
     * Primitive int, so it reads 0 until set; the other identifiers here, such as userId, cityID
     * and areaID, are strings.
     */
    private int jobId;

    private String userId;

    private String jobTitle;

    /**
     * Pay figure as text; its unit lives separately in unitName, and nothing here joins or
     * validates the two.
     */
    private String amount;

    private String unitName;

    private String areaName;

    /**
     * releaseTime is kept as the raw string, so sorting by it depends entirely on the text format
     * the sender used.
     */
    private String releaseTime;

    /**
     * browseCount, recruitNum and signOutNum are counts stored as text, so comparing them as
     * strings would put "9" above "10"; parse them before comparing or adding.
     */
    private String browseCount;

    private String jobTypeName;

    private String recruitNum;

    private String gender;

    private String companyName;

    /**
     * isAudit and auditName are separate strings with nothing linking them, so a caller changing
     * one must update the other.
     */
    private String isAudit;

    private String auditName;

    /**
     * jobTime, workTime and workCycle are free text; no format is enforced here.
     */
    private String jobTime;

    private String workTime;

    private String enrollment;

    private String address;

    private String contacts;

    private String contactsPhone;

    /**
     * jobContent, requirement, salary, other and remark are descriptive texts passed through
     * untouched, and any of them may be null when never set.
     */
    private String jobContent;

    private String requirement;

    private String salary;

    private String other;

    /**
     * isSign, isCollection and isUserSign are String flags, not booleans, so a test needs an
     * equals check on their text, and each is null until set.
     */
    private String isSign;

    private String workCycle;

    /**
     * Coordinates are held as text; Double.parseDouble on an empty or malformed value throws
     * NumberFormatException, so check before building a location.
     */
    private String longitude;

    private String latitude;

    private String isCollection;

    private String isUserSign;

    private String remark;

    private String settlementType;

    /**
     * provinceName, cityID, cityName and areaID are stored independently; cityID and areaID are
     * strings while CityModel and DistrictModel use int ids, so matching against the picker tree
     * needs a conversion.
     */
    private String provinceName;

    private String cityID;

    private String cityName;

    private String areaID;

    /**
     * A second area name beside areaName; the two are set separately and nothing here keeps them
     * equal.
     */
    private String areaNameEdit;

    /**
     * jobAddress is a field of its own beside address; each has its own setter and neither is
     * copied into the other.
     */
    private String jobAddress;

    private String signOutNum;

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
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

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    public String getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(String recruitNum) {
        this.recruitNum = recruitNum;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getEnrollment() {
        return enrollment;
    }

    public void setEnrollment(String enrollment) {
        this.enrollment = enrollment;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public String getJobContent() {
        return jobContent;
    }

    public void setJobContent(String jobContent) {
        this.jobContent = jobContent;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getWorkCycle() {
        return workCycle;
    }

    public void setWorkCycle(String workCycle) {
        this.workCycle = workCycle;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getIsUserSign() {
        return isUserSign;
    }

    public void setIsUserSign(String isUserSign) {
        this.isUserSign = isUserSign;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getAreaNameEdit() {
        return areaNameEdit;
    }

    public void setAreaNameEdit(String areaNameEdit) {
        this.areaNameEdit = areaNameEdit;
    }

    public String getJobAddress() {
        return jobAddress;
    }

    public void setJobAddress(String jobAddress) {
        this.jobAddress = jobAddress;
    }

    public String getSignOutNum() {
        return signOutNum;
    }

    public void setSignOutNum(String signOutNum) {
        this.signOutNum = signOutNum;
    }
}
