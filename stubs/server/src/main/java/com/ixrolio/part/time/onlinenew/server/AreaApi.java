// Part of the backend stand-in: areas: the province → city → district tree, reference data read from areas.json.
package com.ixrolio.part.time.onlinenew.server;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AreaApi {
    /** As SearchSystemArea answers it: [{ProvinceID, ProvinceName, data:[{CityID, CityName, data:[{AreaID, AreaName, Longitude, Latitude}]}]}]. */
    private static final JSONArray AREAS = load();

    private AreaApi() {
    }

    public static void register(Router r) {
        r.post("SearchSystemArea", false, c -> Reply.ok("查询成功", AREAS));
    }

    /** Puts the district areaId with its city and province on the user; false when no district has that id. */
    static boolean place(User u, int areaId) {
        JSONObject[] found = find(areaId);
        if (found == null) return false;
        u.provinceId = String.valueOf(found[0].getInt("ProvinceID"));
        u.provinceName = found[0].getString("ProvinceName");
        u.cityId = String.valueOf(found[1].getInt("CityID"));
        u.cityName = found[1].getString("CityName");
        u.areaId = String.valueOf(areaId);
        u.areaName = found[2].getString("AreaName");
        return true;
    }

    /** The city cityId {CityID, CityName, data: its districts}, or null. */
    static JSONObject city(int cityId) {
        for (int i = 0; i < AREAS.length(); i++) {
            JSONArray cities = AREAS.getJSONObject(i).getJSONArray("data");
            for (int j = 0; j < cities.length(); j++) {
                if (cities.getJSONObject(j).getInt("CityID") == cityId) return cities.getJSONObject(j);
            }
        }
        return null;
    }

    /** The province, city and district (with its Longitude/Latitude) of the district areaId, or null. */
    static JSONObject[] find(int areaId) {
        for (int i = 0; i < AREAS.length(); i++) {
            JSONObject province = AREAS.getJSONObject(i);
            JSONArray cities = province.getJSONArray("data");
            for (int j = 0; j < cities.length(); j++) {
                JSONObject city = cities.getJSONObject(j);
                JSONArray districts = city.getJSONArray("data");
                for (int k = 0; k < districts.length(); k++) {
                    JSONObject district = districts.getJSONObject(k);
                    if (district.getInt("AreaID") == areaId) return new JSONObject[]{province, city, district};
                }
            }
        }
        return null;
    }

    /** The districts [{AreaID, AreaName}] of the city of that name; empty when there is none. */
    static JSONArray districtsOf(String cityName) {
        for (int i = 0; i < AREAS.length(); i++) {
            JSONArray cities = AREAS.getJSONObject(i).getJSONArray("data");
            for (int j = 0; j < cities.length(); j++) {
                JSONObject city = cities.getJSONObject(j);
                if (city.getString("CityName").equals(cityName)) return city.getJSONArray("data");
            }
        }
        return new JSONArray();
    }

    private static JSONArray load() {
        return new JSONArray(Store.readData("areas.json"));
    }
}
