/*
 * Serializable holder for ten string fields, each with a plain getter and setter that stores and
 * returns the value unchanged. Every field, including id, typeID, jobID and clicks, stays text, so
 * any caller that needs a number must parse it and deal with a null or malformed value itself.
 * Unlike the sorted list items in this package, it defines no compareTo, equals or hashCode, so
 * two instances are equal only when they are the same object, and sorting them needs an explicit
 * Comparator.
 */
package com.ixrolio.part.time.onlinenew.model;

import java.io.Serializable;

/**
 * 首页-最新资讯项目类
 */

public class NewsItemModel implements Serializable {

    private String id;

    private String newsTitle;

    private String newsImage;

    private String typeTag;

    private String typeID;

    private String createdt;

    private String clicks;

    private String newsType;

    private String jobID;

    private String customUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public String getTypeTag() {
        return typeTag;
    }

    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getCreatedt() {
        return createdt;
    }

    public void setCreatedt(String createdt) {
        this.createdt = createdt;
    }

    public String getClicks() {
        return clicks;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }
}
