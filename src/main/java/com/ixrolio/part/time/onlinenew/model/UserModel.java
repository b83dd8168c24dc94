/*
 * Serializable profile of the current user, the type held in AppConfig.mUserModel: ids, user name,
 * two tokens, personal fields, audit state, company details with a contact person and phone, and a
 * province, city, area and address set. All fields are Strings with plain accessors and no checks,
 * so a partly filled instance is possible and callers must handle null.
 */
package com.ixrolio.part.time.onlinenew.model;

import java.io.Serializable;

/**
 * 用户信息类
 */

public class UserModel implements Serializable {

    private String userID;

    private String userName;

    /**
     * token and rongToken are ordinary fields, so serializing an instance carries both with it;
     * they are set and read independently.
     */
    private String token;

    private String rongToken;

    private String realName;

    private String avatar;

    /**
     * isAudit is a String flag paired with the separate text auditName; nothing here keeps them
     * consistent.
     */
    private String isAudit;

    private String auditName;

    private String gender;

    /**
     * Company fields live in the same object as the personal ones; any of them can be null when
     * not set.
     */
    private String companyName;

    private String email;

    private String companyLogo;

    private String companyProfile;

    private String linkMan;

    private String linkPhone;

    /**
     * Location ids are Strings here while ProvinceModel, CityModel and DistrictModel use int ids,
     * so matching a stored user location to the picker tree needs Integer.parseInt, which throws
     * on null or empty input.
     */
    private String provinceId;

    private String provinceName;

    private String cityId;

    /**
     * Names are stored beside the ids rather than looked up, so changing provinceId, cityId or
     * areaId without the matching name leaves them out of step.
     */
    private String cityName;

    private String areaId;

    private String areaName;

    private String address;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getCompanyProfile() {
        return companyProfile;
    }

    public void setCompanyProfile(String companyProfile) {
        this.companyProfile = companyProfile;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
