/*
 * Serializable entry for one praise record with its id, the user id, avatar, creation time string
 * and nickname; ordering and equality both go through articleRiokinID parsed as an int.
 */
package com.ixrolio.part.time.onlinenew.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 点赞详情项目类
 */

public class SttPraiseItemModel implements Serializable, Comparable<SttPraiseItemModel> {

    private String articleRiokinID;

    private String userID;

    private String avatar;

    private String createdt;

    private String nickName;

    public String getArticleRiokinID() {
        return articleRiokinID;
    }

    public void setArticleRiokinID(String articleRiokinID) {
        this.articleRiokinID = articleRiokinID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreatedt() {
        return createdt;
    }

    public void setCreatedt(String createdt) {
        this.createdt = createdt;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int compareTo(@NonNull SttPraiseItemModel other) {
        // Reversed comparison, so higher ids sort first: ids "8" and "15" put 15 ahead; a null or
        // non-numeric id throws NumberFormatException.
        return Integer.valueOf(other.articleRiokinID).compareTo(Integer.valueOf(this.articleRiokinID));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SttPraiseItemModel)) {
            return false;
        } else {
            SttPraiseItemModel other = (SttPraiseItemModel) o;
            // Equal when parsed ids match, so two records from the same user with different ids
            // stay distinct.
            return Integer.valueOf(other.articleRiokinID).equals(Integer.valueOf(this.articleRiokinID));
        }
    }
}
