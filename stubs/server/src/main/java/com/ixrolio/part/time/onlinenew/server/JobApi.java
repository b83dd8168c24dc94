// Part of the backend stand-in: jobs: job types and option lists, publishing and editing a company's jobs, the job list and a job's details.
package com.ixrolio.part.time.onlinenew.server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class JobApi {
    /** [{Key, Value, UnitName, LogoColor}], shared with the job intention calls. */
    private static final JSONArray TYPES = Reply.array(JobType.load("job_types.json"), JobType::toJson);
    /** SearchBasicJob's data: the option lists of job_options.json plus JobType. */
    private static final JSONObject BASIC = basic();

    private JobApi() {
    }

    public static void register(Router r) {
        r.post("SearchBasicJob", false, c -> Reply.ok("查询成功", BASIC));
        r.post("ReleaseJob", true, JobApi::releaseJob);
        r.post("ModfiyJob", true, JobApi::modfiyJob);
        r.post("SearchJob", false, JobApi::searchJob);
        r.post("SearchJobInfo", false, JobApi::jobInfo);
        r.post("SearchBasicJobAndArea", false, JobApi::basicAndArea);
        r.post("SearchCompanyPubJob", false, JobApi::companyJobs);
    }

    private static JSONObject basic() {
        JSONObject o = new JSONObject(Store.readData("job_options.json"));
        o.put("JobType", TYPES);
        return o;
    }

    /**
     * The form's fields: a new job of the logged-in company, taking applications. The reply is its order: SN, the
     * unit pay Amount and PayAmount = Amount × RecruitNum, the pay of the whole recruitment for one unit of work.
     */
    static Reply releaseJob(Call c) {
        if (c.user.isPersonal()) throw new ApiError("仅企业用户可以发布兼职");
        Date now = new Date();
        Job j = new Job(c.store.nextId("job"), c.user.id, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
        fill(c, j);
        j.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%06d", j.id);
        j.payAmount = new BigDecimal(j.amount).multiply(BigDecimal.valueOf(j.recruitNum)).setScale(2).toPlainString();
        c.store.jobs.put(j.id, j);
        JSONObject d = new JSONObject();
        d.put("JobID", j.idStr());
        d.put("SN", j.sn);
        d.put("PayAmount", j.payAmount);
        d.put("Amount", j.amount);
        return Reply.ok("发布成功", d);
    }

    /** JobID and the form's fields: replaces the fields of a job of the logged-in company, whatever its state. */
    static Reply modfiyJob(Call c) {
        Job j = c.store.jobs.get(c.integer("JobID", 0));
        if (j == null) throw new ApiError("兼职不存在");
        if (j.companyId != c.user.id) throw new ApiError("只能编辑本企业发布的兼职");
        fill(c, j);
        return Reply.ok("修改成功");
    }

    /** Checks every field of the form first, then puts them and the company's name and audit state on the job. */
    private static void fill(Call c, Job j) {
        JSONObject type = item(TYPES, c.str("JobType"));
        if (type == null) throw new ApiError("请选择职位分类");
        String title = c.required("JobTitle", "请输入兼职标题");
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.str("Amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0 || amount.scale() > 2) throw new ApiError("请输入正确的薪资，精确到分");
        String unit = text("Unit", c.str("Unit"));
        if (unit == null) throw new ApiError("请选择薪资单位");
        int num = c.integer("RecruitNum", 0);
        if (num < 1) throw new ApiError("请输入招聘人数");
        String gender = c.str("Gender"), slot = c.str("WorkTime"), cycle = c.str("WorkCycle");
        if (text("Gender", gender) == null) throw new ApiError("请选择性别要求");
        String begin = c.str("BeginTime"), end = c.str("EndTime");
        if (!isDate(begin) || !isDate(end) || begin.compareTo(end) > 0) throw new ApiError("请选择正确的工作日期");
        if (text("Slot", slot) == null) throw new ApiError("请选择工作时段");
        if (text("WorkCycle", cycle) == null) throw new ApiError("请选择工作周期");
        String settlement = c.str("SettlementType");
        if (text("SettlementType", settlement) == null) throw new ApiError("请选择结算方式");
        JSONObject[] area = AreaApi.find(c.integer("AreaID", 0));
        if (area == null) throw new ApiError("请选择地区");
        String address = c.required("Address", "请输入详细地址");
        String contacts = c.required("Contacts", "请输入联系人");
        String phone = c.required("ContactsPhone", "请输入联系电话");
        String content = c.required("JobContent", "请输入工作内容");

        j.jobType = type.getString("Key");
        j.jobTypeName = type.getString("Value");
        j.logoColor = type.getString("LogoColor");
        j.title = title;
        j.amount = amount.setScale(2).toPlainString();
        j.unitName = unit;
        j.recruitNum = num;
        j.gender = gender;
        j.beginTime = begin;
        j.endTime = end;
        j.slot = slot;
        j.workCycle = cycle;
        j.settlementType = settlement;
        j.provinceName = area[0].getString("ProvinceName");
        j.cityId = String.valueOf(area[1].getInt("CityID"));
        j.cityName = area[1].getString("CityName");
        j.areaId = String.valueOf(area[2].getInt("AreaID"));
        j.areaName = area[2].getString("AreaName");
        j.longitude = area[2].getDouble("Longitude");
        j.latitude = area[2].getDouble("Latitude");
        j.address = address;
        j.contacts = contacts;
        j.contactsPhone = phone;
        j.content = content;
        j.requirement = c.str("Requirement");
        j.companyName = c.user.companyName;
        audit(j, c.user);
    }

    /** The company's audit state on its job: IsAudit "1" 已认证 for an approved company ("2"), else "0" 未认证. */
    static void audit(Job j, User company) {
        j.isAudit = "2".equals(company.isAudit) ? "1" : "0";
        j.auditName = "1".equals(j.isAudit) ? "已认证" : "未认证";
    }

    /**
     * Jobs taking applications that pass every filter given ("" or "0" means any; JobType, AreaID, CityID, Gender,
     * WorkTime and WorkCycle take comma lists), newest first or, with OrderIndex "2", highest Amount first, or
     * nearest first from Longitude/Latitude when SearchType is "2"; pages of 20.
     */
    static Reply searchJob(Call c) {
        String from = c.str("BeginTime"), to = c.str("EndTime").isEmpty() ? from : c.str("EndTime");
        List<Job> hits = new ArrayList<>();
        for (Job j : c.store.jobs.values()) {
            if (Job.OPEN.equals(j.state)
                    && any(c.str("JobType"), j.jobType, null)
                    && any(c.str("CityID"), j.cityId, null)
                    && any(c.str("AreaID"), j.areaId, null)
                    && any(c.str("Gender"), j.gender, "0")
                    && any(c.str("WorkTime"), j.slot, "0")
                    && any(c.str("WorkCycle"), j.workCycle, "0")
                    && any(c.str("SettlementType"), j.settlementType, null)
                    && (!"1".equals(c.str("IsAuth")) || "1".equals(j.isAudit))
                    && j.title.contains(c.str("KeyWord"))
                    // a work date: jobs that work on a day from BeginTime to EndTime
                    && (from.isEmpty() || (j.endTime.compareTo(from) >= 0 && j.beginTime.compareTo(to) <= 0))) {
                hits.add(j);
            }
        }
        hits = Store.newestFirst(hits, j -> j.id);
        if ("2".equals(c.str("OrderIndex"))) hits.sort(Comparator.comparing((Job j) -> new BigDecimal(j.amount)).reversed());
        if ("2".equals(c.str("SearchType"))) {
            try {
                double lon = Double.parseDouble(c.str("Longitude")), lat = Double.parseDouble(c.str("Latitude"));
                double k = Math.cos(Math.toRadians(lat));
                hits.sort(Comparator.comparingDouble(j -> Math.pow((j.longitude - lon) * k, 2) + Math.pow(j.latitude - lat, 2)));
            } catch (NumberFormatException e) {
                // no location yet: newest first
            }
        }
        return Reply.ok("查询成功", Reply.array(c.page(hits), JobApi::row));
    }

    /** True when filter is "" or "0", lists value, or value is the job's "any" key (open). */
    private static boolean any(String filter, String value, String open) {
        if (filter.isEmpty() || "0".equals(filter) || value.equals(open)) return true;
        for (String key : filter.split(",")) {
            if (key.trim().equals(value)) return true;
        }
        return false;
    }

    /** JobID: the job with every key of the details page; counts one more view. */
    static Reply jobInfo(Call c) {
        Job j = c.store.jobs.get(c.integer("JobID", 0));
        if (j == null) throw new ApiError("兼职不存在");
        j.browseCount++;
        JSONObject d = row(j);
        d.put("JobID", j.id);
        d.put("BrowseCount", String.valueOf(j.browseCount));
        d.put("RecruitNum", String.valueOf(j.recruitNum));
        d.put("Gender", text("Gender", j.gender));
        d.put("CompanyName", j.companyName);
        d.put("WorkTime", text("Slot", j.slot));
        d.put("Address", j.cityName + j.areaName + j.address);
        d.put("Contacts", j.contacts);
        d.put("ContactsPhone", j.contactsPhone);
        d.put("JobContent", j.content);
        d.put("Requirement", j.requirement);
        d.put("Salary", "");
        d.put("Other", "");
        d.put("Remark", "");
        d.put("Longitude", String.valueOf(j.longitude));
        d.put("Latitude", String.valueOf(j.latitude));
        d.put("SettlementType", j.settlementType);
        d.put("ProvinceName", j.provinceName);
        d.put("CityID", j.cityId);
        d.put("CityName", j.cityName);
        d.put("AreaID", j.areaId);
        d.put("AreaNameEdit", j.provinceName + " " + j.cityName + " " + j.areaName);
        d.put("JobAddress", j.address);
        // SignOutNum and IsSign stay "0" here; a signed-in viewer (UserID/Token) learns whether they saved the job or applied.
        d.put("Enrollment", String.valueOf(c.store.enrollment(j)));
        d.put("SignOutNum", "0");
        d.put("IsSign", "0");
        User viewer = c.viewer();
        d.put("IsCollection", viewer != null && c.store.favourite(viewer, j) != null ? "1" : "0");
        d.put("IsUserSign", viewer != null && c.store.application(viewer, j) != null ? "1" : "0");
        return Reply.ok("查询成功", d);
    }

    /** CityID: SearchBasicJob's lists plus Area, the districts [{AreaID, AreaName}] of that city (none for no city). */
    static Reply basicAndArea(Call c) {
        JSONObject d = new JSONObject(BASIC.toString());
        JSONObject city = AreaApi.city(c.integer("CityID", 0));
        JSONArray areas = new JSONArray();
        if (city != null) {
            JSONArray districts = city.getJSONArray("data");
            for (int i = 0; i < districts.length(); i++) {
                JSONObject district = districts.getJSONObject(i);
                areas.put(new JSONObject().put("AreaID", district.getInt("AreaID")).put("AreaName", district.getString("AreaName")));
            }
        }
        d.put("Area", areas);
        return Reply.ok("查询成功", d);
    }

    /** UserID of a company: its jobs taking applications, newest first, as SearchJob rows; pages of 20. */
    static Reply companyJobs(Call c) {
        List<Job> open = new ArrayList<>();
        for (Job j : c.store.jobs.values()) {
            if (Job.OPEN.equals(j.state) && String.valueOf(j.companyId).equals(c.str("UserID"))) open.add(j);
        }
        return Reply.ok("查询成功", Reply.array(c.page(Store.newestFirst(open, j -> j.id)), JobApi::row));
    }

    /** A row of SearchJob. */
    static JSONObject row(Job j) {
        JSONObject o = new JSONObject();
        o.put("JobID", j.idStr());
        o.put("UserID", String.valueOf(j.companyId));
        o.put("JobType", j.jobType);
        o.put("JobTypeName", j.jobTypeName);
        o.put("LogoColor", j.logoColor);
        o.put("JobTitle", j.title);
        o.put("AreaName", j.areaName);
        o.put("JobTime", j.beginTime + "至" + j.endTime);
        o.put("Amount", j.amount);
        o.put("UnitName", j.unitName);
        o.put("ReleaseTime", j.releaseTime);
        o.put("WorkCycle", text("WorkCycle", j.workCycle));
        o.put("IsAudit", j.isAudit);
        o.put("AuditName", j.auditName);
        return o;
    }

    /** The Value of key in the option list (不限 for key "0" of Gender, Slot and WorkCycle), or null. */
    private static String text(String list, String key) {
        if ("0".equals(key) && (list.equals("Gender") || list.equals("Slot") || list.equals("WorkCycle"))) return "不限";
        JSONObject o = item(BASIC.getJSONArray(list), key);
        return o == null ? null : o.getString("Value");
    }

    private static JSONObject item(JSONArray items, String key) {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("Key").equals(key)) return items.getJSONObject(i);
        }
        return null;
    }

    private static boolean isDate(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            return s.length() == 10 && f.parse(s) != null;
        } catch (ParseException e) {
            return false;
        }
    }
}
