package com.ixrolio.part.time.onlinenew.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 金额明细项目类
 */

public class AmountDetailsModel implements Serializable, Comparable<AmountDetailsModel> {

    private String sn;

    private String jobTitle;

    private String transAmount;

    private String createTime;

    private String symbol;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Orders by sn in descending string order. It falls back to createTime when either item's sn
     * is empty. Strings compare character by character, so "9" sorts ahead of "10".
     */
    @Override
    public int compareTo(@NonNull AmountDetailsModel other) {
        if (!TextUtils.isEmpty(other.sn) && !TextUtils.isEmpty(this.sn)) {
            return other.sn.compareTo(this.sn);
        } else {
            return other.createTime.compareTo(this.createTime);
        }
    }

    /**
     * Matches on the same key compareTo uses: sn when both items have one, otherwise createTime.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AmountDetailsModel)) {
            return false;
        } else {
            AmountDetailsModel other = (AmountDetailsModel) o;
            if (!TextUtils.isEmpty(other.sn) && !TextUtils.isEmpty(this.sn)) {
                return other.sn.equals(this.sn);
            } else {
                return other.createTime.equals(this.createTime);
            }
        }
    }


}
