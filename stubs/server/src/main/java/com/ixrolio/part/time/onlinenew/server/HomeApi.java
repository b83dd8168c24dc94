// Part of the backend stand-in: the personal home page (platform figures, banners, jobs the user may like) and the city list.
package com.ixrolio.part.time.onlinenew.server;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeApi {
    /** The banners: news items {ID, NewsTitle, NewsImage, ..., NewsType, JobID, CustomUrl}; paths are on this server. */
    private static final JSONArray NEWS = new JSONArray(Store.readData("news.json"));
    /** The cities of areas.json that the city list offers: {CityID, FirstLetter, Hot}. */
    private static final JSONArray CITIES = new JSONArray(Store.readData("cities.json"));

    private HomeApi() {
    }

    public static void register(Router r) {
        r.post("SearchHomeData", false, HomeApi::homeData);
        r.post("SearchCityList", false, HomeApi::cityList);
    }

    /**
     * CityID (optional), UserID/Token (optional): counts of users, jobs and applications; News; JobList, at most 20
     * jobs taking applications in that city, newest first, that fit the signed-in user's job intention (its types and
     * areas; an empty list or area "0" fits any).
     */
    static Reply homeData(Call c) {
        User viewer = c.viewer();
        JobIntent intent = viewer == null ? null : c.store.intentions.get(viewer.id);
        List<Job> liked = new ArrayList<>();
        for (Job j : c.store.jobs.values()) {
            if (Job.OPEN.equals(j.state) && fits(c.str("CityID"), j.cityId)
                    && (intent == null || (fits(intent.jobType, j.jobType) && fits(intent.jobArea, j.areaId)))) {
                liked.add(j);
            }
        }
        JSONArray news = new JSONArray();
        for (int i = 0; i < NEWS.length(); i++) {
            JSONObject o = new JSONObject(NEWS.getJSONObject(i).toString());
            o.put("NewsImage", absolute(c, o.getString("NewsImage")));
            o.put("CustomUrl", absolute(c, o.getString("CustomUrl")));
            news.put(o);
        }
        JSONObject d = new JSONObject();
        d.put("Users", String.valueOf(c.store.users.size()));
        d.put("Job", String.valueOf(c.store.jobs.size()));
        d.put("UserPartJob", String.valueOf(c.store.applications.size()));
        d.put("JobList", Reply.array(Store.page(Store.newestFirst(liked, j -> j.id), 1, Store.PAGE_SIZE), JobApi::row));
        d.put("News", news);
        return Reply.ok("查询成功", d);
    }

    /** HotList (the hot cities) and CityList (every city, by FirstLetter): [{CityID, CityName, FirstLetter}]. */
    static Reply cityList(Call c) {
        List<JSONObject> all = new ArrayList<>();
        JSONArray hot = new JSONArray();
        for (int i = 0; i < CITIES.length(); i++) {
            JSONObject entry = CITIES.getJSONObject(i);
            JSONObject city = new JSONObject();
            city.put("CityID", String.valueOf(entry.getInt("CityID")));
            city.put("CityName", AreaApi.city(entry.getInt("CityID")).getString("CityName"));
            city.put("FirstLetter", entry.getString("FirstLetter"));
            all.add(city);
            if (entry.getBoolean("Hot")) hot.put(city);
        }
        all.sort((a, b) -> a.getString("FirstLetter").compareTo(b.getString("FirstLetter")));
        JSONObject d = new JSONObject();
        d.put("HotList", hot);
        d.put("CityList", Reply.array(all, o -> o));
        return Reply.ok("查询成功", d);
    }

    /** True when keys (comma list) is empty or "0", or lists value. */
    private static boolean fits(String keys, String value) {
        if (keys.trim().isEmpty()) return true;
        for (String k : keys.split(",")) {
            if (k.trim().equals("0") || k.trim().equals(value)) return true;
        }
        return false;
    }

    private static String absolute(Call c, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : c.baseUrl + path;
    }
}
