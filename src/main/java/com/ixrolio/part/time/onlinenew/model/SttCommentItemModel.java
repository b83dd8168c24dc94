/*
 * Holds one comment entry as Serializable string fields, and orders, compares and hashes entries
 * by articleCommentID read as an int. Sorting puts the highest articleCommentID first, and entries
 * with the same number are equal regardless of their other fields. A null or non-int
 * articleCommentID makes compareTo, equals and hashCode throw NumberFormatException.
 */
package com.ixrolio.part.time.onlinenew.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 评论详情项目类
 */

public class SttCommentItemModel implements Serializable, Comparable<SttCommentItemModel> {

    private String articleCommentID;

    private String userID;

    private String avatar;

    private String commContent;

    private String createdt;

    private String nickName;

    public String getArticleCommentID() {
        return articleCommentID;
    }

    public void setArticleCommentID(String articleCommentID) {
        this.articleCommentID = articleCommentID;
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

    public String getCommContent() {
        return commContent;
    }

    public void setCommContent(String commContent) {
        this.commContent = commContent;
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
    public int compareTo(@NonNull SttCommentItemModel model) {
        // With this ID "30" and model's "7", Integer 7 compared to 30 is negative, so "30" sorts
        // before "7", which string order would reverse.
        return Integer.valueOf(model.articleCommentID).compareTo(Integer.valueOf(articleCommentID));
    }

    @Override
    public boolean equals(Object o) {
        // A null or foreign-type argument returns false before parsing, so only two entries of
        // this class reach the numeric check.
        if (!(o instanceof SttCommentItemModel)) {
            return false;
        } else {
            SttCommentItemModel other = (SttCommentItemModel) o;
            return Integer.valueOf(other.articleCommentID).equals(Integer.valueOf(this.articleCommentID));
        }
    }

    @Override
    public int hashCode() {
        // The hash is the parsed int itself, so "12" and "012" share hash 12, matching equals.
        return Integer.valueOf(articleCommentID).hashCode();
    }

}
