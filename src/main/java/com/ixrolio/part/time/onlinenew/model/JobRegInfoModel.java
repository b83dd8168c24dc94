/*
 * Holds one record as string fields plus a chosen flag, and passes it between Android components
 * as a Parcelable. Sorting, equals and hashCode all read userPartJobID as an int, so lists sort by
 * that number from high to low, and two records with the same number count as equal whatever their
 * other fields hold. writeToParcel and the Parcel constructor walk the fields in one fixed order
 * that differs from the declaration order, and CREATOR joins the two when the system rebuilds an
 * object. A null or non-int userPartJobID makes compareTo, equals and hashCode throw
 * NumberFormatException.
 */
package com.ixrolio.part.time.onlinenew.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 工作报名-人员项目类
 */

public class JobRegInfoModel implements Parcelable, Comparable<JobRegInfoModel> {

    /**
     * Key for compareTo, equals and hashCode; it must hold a decimal int such as "42" before any
     * of them runs on this record, and values past the int range throw as well.
     */
    private String userPartJobID;

    private String applyUserID;

    private String companyID;

    private String realName;

    private String avatar;

    private String mobile;

    private String gender;

    private String genderValue;

    private String weight;

    private String graduateSchool;

    private String constellation;

    private String cityName;

    private String jobIntention;

    private String selfIntroduction;

    private String jobTime;

    private String height;

    private String age;

    private String employmentRemark;//兼职备注

    private String SignTime;

    private String SignTotalAmount;

    private String signoutTotal;

    private String jobStatus;

    private String jobStatusText;

    private String signOutNum;

    private String evaluate;

    private String evaluateText;

    private String isSign;

    private String contracUrl;

    private String createTime;

    private String jobID;

    /**
     * The only field that is not a String; it starts false and crosses the parcel as one byte, not
     * through writeString.
     */
    private boolean isChosen;

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getContracUrl() {
        return contracUrl;
    }

    public void setContracUrl(String contracUrl) {
        this.contracUrl = contracUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserPartJobID() {
        return userPartJobID;
    }

    public void setUserPartJobID(String userPartJobID) {
        this.userPartJobID = userPartJobID;
    }

    public String getApplyUserID() {
        return applyUserID;
    }

    public void setApplyUserID(String applyUserID) {
        this.applyUserID = applyUserID;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGenderValue() {
        return genderValue;
    }

    public void setGenderValue(String genderValue) {
        this.genderValue = genderValue;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getJobIntention() {
        return jobIntention;
    }

    public void setJobIntention(String jobIntention) {
        this.jobIntention = jobIntention;
    }

    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    public String getJobTime() {
        return jobTime;
    }

    public void setJobTime(String jobTime) {
        this.jobTime = jobTime;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEmploymentRemark() {
        return employmentRemark;
    }

    public void setEmploymentRemark(String employmentRemark) {
        this.employmentRemark = employmentRemark;
    }

    public String getSignTime() {
        return SignTime;
    }

    public void setSignTime(String signTime) {
        SignTime = signTime;
    }

    public String getSignTotalAmount() {
        return SignTotalAmount;
    }

    public void setSignTotalAmount(String signTotalAmount) {
        SignTotalAmount = signTotalAmount;
    }

    public String getSignoutTotal() {
        return signoutTotal;
    }

    public void setSignoutTotal(String signoutTotal) {
        this.signoutTotal = signoutTotal;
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

    public String getSignOutNum() {
        return signOutNum;
    }

    public void setSignOutNum(String signOutNum) {
        this.signOutNum = signOutNum;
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

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    /**
     * With this.userPartJobID "12" and other's "9", Integer 9 compared to 12 is negative, so this
     * record sorts ahead of the other: higher IDs come first. Parsing matters here, since string
     * order would put "9" ahead of "12". IDs such as "007" and "7" compare as 0.
     */
    @Override
    public int compareTo(@NonNull JobRegInfoModel other) {
        return Integer.valueOf(other.userPartJobID).compareTo(Integer.valueOf(this.userPartJobID));
    }

    /**
     * A null or foreign-type argument returns false before any parsing. For two records only the
     * parsed IDs count, so "007" equals "7", matching compareTo returning 0 and hashCode giving
     * both the hash 7.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JobRegInfoModel)) {
            return false;
        } else {
            JobRegInfoModel other = (JobRegInfoModel) o;
            return Integer.valueOf(other.userPartJobID).equals(Integer.valueOf(this.userPartJobID));
        }
    }

    /**
     * From the numeric value of userPartJobID, as equals compares it.
     */
    @Override
    public int hashCode() {
        // Integer.hashCode is the int value itself, so an ID of "42" hashes to 42.
        return Integer.valueOf(userPartJobID).hashCode();
    }

    /**
     * Zero tells Android the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in an order that differs from the declaration order; the Parcel
     * constructor must read them back in exactly this sequence. Adding, removing or reordering a
     * write without the matching read shifts every later field into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userPartJobID);
        dest.writeString(this.applyUserID);
        dest.writeString(this.companyID);
        dest.writeString(this.realName);
        dest.writeString(this.avatar);
        dest.writeString(this.mobile);
        dest.writeString(this.gender);
        dest.writeString(this.genderValue);
        dest.writeString(this.selfIntroduction);
        dest.writeString(this.jobTime);
        dest.writeString(this.weight);
        dest.writeString(this.height);
        dest.writeString(this.age);
        dest.writeString(this.employmentRemark);
        dest.writeString(this.graduateSchool);
        dest.writeString(this.constellation);
        dest.writeString(this.signoutTotal);
        dest.writeString(this.SignTotalAmount);
        dest.writeString(this.SignTime);
        dest.writeString(this.cityName);
        dest.writeString(this.jobIntention);
        dest.writeString(this.jobStatus);
        dest.writeString(this.jobStatusText);
        dest.writeString(this.signOutNum);
        dest.writeString(this.evaluate);
        dest.writeString(this.evaluateText);
        // The boolean goes in as a byte, 1 for true and 0 for false, between evaluateText and
        // isSign; the read at 553 sits in the same position.
        dest.writeByte((byte) (this.isChosen ? 1 : 0));
        dest.writeString(this.isSign);
        dest.writeString(this.contracUrl);
        dest.writeString(this.createTime);
        dest.writeString(this.jobID);
    }

    /**
     * Leaves every string null and isChosen false, so a setter must give userPartJobID an int
     * value before the record is sorted, compared or hashed.
     */
    public JobRegInfoModel() {
    }

    /**
     * Rebuilds a record from a parcel by reading in the same sequence writeToParcel wrote; it is
     * protected, so outside this package and subclasses it is reached through CREATOR.
     */
    protected JobRegInfoModel(Parcel in) {
        this.userPartJobID = in.readString();
        this.applyUserID = in.readString();
        this.companyID = in.readString();
        this.realName = in.readString();
        this.avatar = in.readString();
        this.mobile = in.readString();
        this.gender = in.readString();
        this.genderValue = in.readString();
        this.selfIntroduction = in.readString();
        this.jobTime = in.readString();
        this.weight = in.readString();
        this.height = in.readString();
        this.age = in.readString();
        this.employmentRemark = in.readString();
        this.graduateSchool = in.readString();
        this.constellation = in.readString();
        this.signoutTotal = in.readString();
        this.SignTotalAmount = in.readString();
        this.SignTime = in.readString();
        this.cityName = in.readString();
        this.jobIntention = in.readString();
        this.jobStatus = in.readString();
        this.jobStatusText = in.readString();
        this.signOutNum = in.readString();
        this.evaluate = in.readString();
        this.evaluateText = in.readString();
        // Any nonzero byte reads back as true, so the 1 written for true round-trips.
        this.isChosen = in.readByte() != 0;
        this.isSign = in.readString();
        this.contracUrl = in.readString();
        this.createTime = in.readString();
        this.jobID = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild records from a
     * parcel; createFromParcel hands the parcel to the constructor above, and newArray returns an
     * array whose slots are all null.
     */
    public static final Parcelable.Creator<JobRegInfoModel> CREATOR = new Parcelable.Creator<JobRegInfoModel>() {
        @Override
        public JobRegInfoModel createFromParcel(Parcel source) {
            return new JobRegInfoModel(source);
        }

        @Override
        public JobRegInfoModel[] newArray(int size) {
            return new JobRegInfoModel[size];
        }
    };
}
