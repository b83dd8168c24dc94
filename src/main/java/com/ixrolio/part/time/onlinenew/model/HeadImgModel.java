/*
 * Serializable holder for three string fields with plain getters and setters, isDefault included,
 * stored as text with no parsing; with no equals or hashCode override, two instances are equal
 * only when they are the same object.
 */
package com.ixrolio.part.time.onlinenew.model;

import java.io.Serializable;

/**
 * 头像项目类
 */

public class HeadImgModel implements Serializable {
    private String userAlbumID;

    private String avatar;

    private String isDefault;

    public String getUserAlbumID() {
        return userAlbumID;
    }

    public void setUserAlbumID(String userAlbumID) {
        this.userAlbumID = userAlbumID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
