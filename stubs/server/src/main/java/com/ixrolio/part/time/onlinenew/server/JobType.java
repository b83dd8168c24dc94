// Part of the backend stand-in: a job type of the reference data (job_types.json), shared by every area that lists job types.
package com.ixrolio.part.time.onlinenew.server;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class JobType {
    public final String key;
    public final String value;
    /** The pay unit shown after "元/" (天, 小时...). */
    public final String unitName;
    /** "#RRGGBB" of the type's badge. */
    public final String logoColor;

    public JobType(String key, String value, String unitName, String logoColor) {
        this.key = key;
        this.value = value;
        this.unitName = unitName;
        this.logoColor = logoColor;
    }

    /** The job types of a data file: [{Key, Value, UnitName, LogoColor}]. */
    static List<JobType> load(String resource) {
        JSONArray a = new JSONArray(Store.readData(resource));
        List<JobType> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            list.add(new JobType(o.getString("Key"), o.getString("Value"), o.getString("UnitName"), o.getString("LogoColor")));
        }
        return list;
    }

    /** {Key, Value, UnitName, LogoColor}. */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        o.put("Key", key);
        o.put("Value", value);
        o.put("UnitName", unitName);
        o.put("LogoColor", logoColor);
        return o;
    }
}
