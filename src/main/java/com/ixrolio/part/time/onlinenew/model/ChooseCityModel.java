/*
 * Serializable city entry holding id, name and a first-letter string, all unchecked text; the id
 * is a String here, unlike the int cityId of CityModel, so matching the two needs a conversion.
 */
package com.ixrolio.part.time.onlinenew.model;

import java.io.Serializable;

/**
 * 选择城市项目类
 */

public class ChooseCityModel implements Serializable {

    private String cityID;

    private String cityName;

    private String firstLetter;

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
