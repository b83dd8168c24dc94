// Part of the backend stand-in: a personal (UserType "0") or company ("1") user; UserName is the mobile phone.
package com.ixrolio.part.time.onlinenew.server;

import java.math.BigDecimal;
import org.json.JSONObject;

public final class User {
    public static final String PERSONAL = "0";
    public static final String COMPANY = "1";

    public final int id;
    public final String type;
    public final String userName;
    /** SHA-256 of the password, "" when the account has none (created by code login). */
    public String pwdHash = "";
    /** The one valid token, replaced at every login. */
    public String token = "";
    public String rongToken = "";
    public String clientId = "", aToken = "", iToken = "";
    public String realName = "", nickName = "", gender = "", birthday = "", avatar = "";
    public String isAudit = "0", auditName = "";
    public String companyName = "", email = "", companyLogo = "", companyProfile = "", linkMan = "", linkPhone = "";
    public String provinceId = "", provinceName = "", cityId = "", cityName = "", areaId = "", areaName = "", address = "";
    /** ID number of the user's real-name record, or the one typed with the first pay password; "" when none. */
    public String idCardNum = "";
    /** Wallet: available balance and frozen amount (see Store.credit/debit). */
    public BigDecimal balance = BigDecimal.ZERO, frozen = BigDecimal.ZERO;
    /** SHA-256 of the pay password, "" when none is set. */
    public String payPwdHash = "";
    /** Set once ValidCodeResetPayPwd passed; consumed by ResetPayPwd. */
    public boolean payPwdResetAllowed;
    /** The personal resume (ModfiyUserInfo); mobile is the contact phone, the login phone until changed. */
    public String height = "", weight = "", educationLevel = "", graduateSchool = "", qq = "", mobile = "";
    public String selfIntroduction = "", jobExper = "";

    public User(int id, String type, String userName) {
        this.id = id;
        this.type = type;
        this.userName = userName;
        this.auditName = PERSONAL.equals(type) ? "未完善" : "未提交";
    }

    public String idStr() {
        return String.valueOf(id);
    }

    public boolean isPersonal() {
        return PERSONAL.equals(type);
    }

    /** A personal profile is complete once RealName, Gender and Birthday are set. */
    public boolean profileComplete() {
        return !realName.isEmpty() && !gender.isEmpty() && !birthday.isEmpty();
    }

    /** The user object of login and registration replies plus UserType. */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        o.put("UserID", idStr());
        o.put("UserName", userName);
        o.put("UserType", type);
        o.put("Token", token);
        o.put("RongToken", rongToken);
        o.put("RealName", realName);
        o.put("Avatar", avatar);
        o.put("IsAudit", isAudit);
        o.put("AuditName", auditName);
        o.put("Gender", gender);
        o.put("CompanyName", companyName);
        o.put("Email", email);
        o.put("CompanyLogo", companyLogo);
        o.put("CompanyProfile", companyProfile);
        o.put("LinkMan", linkMan);
        o.put("LinkPhone", linkPhone);
        o.put("ProvinceId", provinceId);
        o.put("ProvinceName", provinceName);
        o.put("CityId", cityId);
        o.put("CityName", cityName);
        o.put("AreaId", areaId);
        o.put("AreaName", areaName);
        o.put("Address", address);
        return o;
    }
}
