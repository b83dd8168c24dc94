/*
 * Serializable bean with a friend's profile and relationship status, every field a String
 * including age and status, so numeric or coded values arrive as text and need parsing by the
 * caller. Unlike FriendModel it defines no ordering or equals, so two instances with the same user
 * id remain distinct objects in any collection.
 */
package com.ixrolio.part.time.onlinenew.model;

import java.io.Serializable;

/**
 * 好友详情类
 */

public class FriendInfoModel implements Serializable {

    private String userID;

    private String realName;

    private String avatar;

    private String gender;

    private String email;

    private String userName;

    private String educationLevel;

    private String graduateSchool;

    private String mobile;

    /**
     * Age is stored as text; converting it with Integer.parseInt throws NumberFormatException on
     * empty or non-numeric input.
     */
    private String age;

    /**
     * friendsStatus holds the raw status value and friendsStatusText a display string; nothing
     * here keeps the two in step, so set them together.
     */
    private String friendsStatus;

    private String friendsStatusText;

    public void setUserID(String userID) {
        this.userID = userID;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getFriendsStatus() {
        return friendsStatus;
    }

    public void setFriendsStatus(String friendsStatus) {
        this.friendsStatus = friendsStatus;
    }

    public String getFriendsStatusText() {
        return friendsStatusText;
    }

    public void setFriendsStatusText(String friendsStatusText) {
        this.friendsStatusText = friendsStatusText;
    }
}
