/*
 * Serializable key/value entry with a mutable chosen flag, which starts false, and an optional
 * unit name; every field is a plain get/set with no checks, so a null key or value is kept as
 * given.
 */
package com.ixrolio.part.time.onlinenew.model;

import java.io.Serializable;

/**
 * 基础数据项目类
 */

public class BasicDataModel implements Serializable {

    private String key;

    private String value;

    private boolean isChosen;

    private String unitName;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
