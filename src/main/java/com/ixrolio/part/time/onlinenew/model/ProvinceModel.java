/*
 * Root of the province, city, district tree: a province holds an int id, a name shown through
 * getPickerViewText, and a list of CityModel entries, each carrying its own districts. The list
 * reference is stored and returned as given, so a null list stays null and callers must check it.
 */
package com.ixrolio.part.time.onlinenew.model;

import com.ixrolio.part.time.onlinenew.widget.pickerview.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * 省份项目类
 */

public class ProvinceModel implements Serializable, IPickerViewData {

    private int provinceId;

    private String provinceName;

    private List<CityModel> cityModelList;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<CityModel> getCityModelList() {
        return cityModelList;
    }

    public void setCityModelList(List<CityModel> cityModelList) {
        this.cityModelList = cityModelList;
    }

    public String getPickerViewText() {
        return provinceName;
    }
}
