/*
 * Middle level of a province, city, district tree: each city holds an int id, a name and its own
 * district list, and implements IPickerViewData so a picker shows it by name.
 */
package com.ixrolio.part.time.onlinenew.model;

import com.ixrolio.part.time.onlinenew.widget.pickerview.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * 城市项目类
 */

public class CityModel implements Serializable, IPickerViewData {

    private int cityId;

    private String cityName;

    private List<DistrictModel> districtModelList;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<DistrictModel> getDistrictModelList() {
        return districtModelList;
    }

    public void setDistrictModelList(List<DistrictModel> districtModelList) {
        this.districtModelList = districtModelList;
    }

    /**
     * Returns cityName itself, so an unset name gives null text.
     */
    public String getPickerViewText() {
        return cityName;
    }
}
