/*
 * Serializable friend-list entry with id, name, birthday, avatar, phone, gender plus a separate
 * gender value, distance and age, all as strings. compareTo and equals both parse userID as an
 * int, giving a descending-id order and id-based equality.
 */
package com.ixrolio.part.time.onlinenew.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 好友项目类
 */

public class FriendModel implements Serializable, Comparable<FriendModel> {

    private String userID;

    private String realName;

    private String birthday;

    private String avatar;

    private String mobile;

    private String gender;

    private String genderValue;

    private String distance;

    private String age;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    @Override
    public int compareTo(@NonNull FriendModel other) {
        // Compares other to this, reversing natural order: for ids "3" and "10", 10 sorts first,
        // and numeric parsing keeps "10" ahead of "9". A null or non-numeric userID on either side
        // throws NumberFormatException.
        return Integer.valueOf(other.userID).compareTo(Integer.valueOf(this.userID));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FriendModel)) {
            return false;
        } else {
            FriendModel other = (FriendModel) o;
            // Equal whenever the parsed ids match, so "07" and "7" count as the same friend while
            // all other fields are ignored.
            return Integer.valueOf(other.userID).equals(Integer.valueOf(this.userID));
        }
    }
}
