/*
 * Serializable holder for four string fields whose only logic is compareTo, which sorts items by
 * their CreateTime text with later strings first.
 */
package com.ixrolio.part.time.onlinenew.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 工资条项目类
 */

public class MySalaryModel implements Serializable, Comparable<MySalaryModel> {

    private String Title;

    private String CompanyName;

    private String CreateTime;

    private String WebUrl;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getWebUrl() {
        return WebUrl;
    }

    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }

    /**
     * The strings compare character by character, so later times come first only when every
     * CreateTime shares one fixed-width layout; a null CreateTime on either side throws. equals is
     * not overridden, so two items with the same CreateTime compare as 0 yet stay unequal.
     */
    @Override
    public int compareTo(@NonNull MySalaryModel another) {
        // 按 CreateTime，新的在前
        return another.CreateTime.compareTo(CreateTime);
    }
}
