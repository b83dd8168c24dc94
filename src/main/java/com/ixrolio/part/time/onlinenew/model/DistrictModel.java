/*
 * Leaf of the province, city, district tree: an int district id, which reads 0 until set, and a
 * name that getPickerViewText returns for display in a picker.
 */
package com.ixrolio.part.time.onlinenew.model;

import com.ixrolio.part.time.onlinenew.widget.pickerview.IPickerViewData;

import java.io.Serializable;

/**
 * 区县项目类
 */

public class DistrictModel implements Serializable, IPickerViewData {

    private int districtId;

    private String districtName;

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getPickerViewText() {
        return districtName;
    }
}
