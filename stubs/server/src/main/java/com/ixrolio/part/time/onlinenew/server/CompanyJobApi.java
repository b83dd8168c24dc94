// Part of the backend stand-in: a company's job management: its job lists by state, stopping, putting back and closing a job.
package com.ixrolio.part.time.onlinenew.server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public final class CompanyJobApi {
    /** AvailableIndex of a closed job: the app hides "close" and greys out "put back on". */
    static final int CLOSED_INDEX = 15;

    private CompanyJobApi() {
    }

    public static void register(Router r) {
        r.post("SearchCompanyJob", true, CompanyJobApi::companyJobs);
        r.post("CompanyPauseJobApply", true, c -> change(c, Job.OPEN, Job.STOPPED, "已截止报名"));
        r.post("CompanyResumeJobApply", true, c -> change(c, Job.STOPPED, Job.OPEN, "已重新上架"));
        r.post("CompanyCloseJob", true, c -> change(c, Job.STOPPED, Job.CLOSED, "兼职已关闭"));
    }

    /**
     * The logged-in company's jobs: JobType "0" those taking applications, "1" those that stopped taking them or
     * closed; newest first, pages of 20.
     */
    static Reply companyJobs(Call c) {
        boolean open = "0".equals(c.str("JobType"));
        List<Job> mine = new ArrayList<>();
        for (Job j : c.store.jobs.values()) {
            if (j.companyId == c.user.id && Job.OPEN.equals(j.state) == open) mine.add(j);
        }
        return Reply.ok("查询成功", Reply.array(c.page(Store.newestFirst(mine, j -> j.id)), j -> row(c.store, j)));
    }

    /** JobID of the company's own job in state from: moves it to state to. */
    static Reply change(Call c, String from, String to, String msg) {
        Job j = ownJob(c);
        if (!from.equals(j.state)) throw new ApiError("兼职当前状态不能进行此操作");
        j.state = to;
        return Reply.ok(msg);
    }

    /** The job of JobID, which must be the logged-in company's. */
    static Job ownJob(Call c) {
        Job j = c.store.jobs.get(c.integer("JobID", 0));
        if (j == null) throw new ApiError("兼职不存在");
        if (j.companyId != c.user.id) throw new ApiError("只能管理本企业发布的兼职");
        return j;
    }

    /** A row of SearchCompanyJob: the job, its counters and, for the stopped list, CloseText and AvailableIndex. */
    private static JSONObject row(Store store, Job j) {
        JSONObject o = EmployApi.counters(store, j);
        o.put("JobID", j.idStr());
        o.put("JobTypeName", j.jobTypeName);
        o.put("LogoColor", j.logoColor);
        o.put("JobTitle", j.title);
        // the unit alone ("天" of "元/天"): the pay form reads "基本工资 (元/" + UnitName + ")"
        o.put("UnitName", j.unitName.substring(j.unitName.indexOf('/') + 1));
        o.put("Amount", j.amount);
        o.put("AreaName", j.areaName);
        o.put("Createdt", j.releaseTime);
        o.put("RecruitNum", String.valueOf(j.recruitNum));
        o.put("BrowseCount", String.valueOf(j.browseCount));
        o.put("JobTime", j.beginTime + "至" + j.endTime);
        o.put("AvailableIndex", Job.CLOSED.equals(j.state) ? CLOSED_INDEX : 0);
        o.put("CloseText", Job.CLOSED.equals(j.state) ? "已关闭" : Job.STOPPED.equals(j.state) ? "已截止报名" : "");
        // the sign-out count the pay form starts from: one per work day
        o.put("MaxSignNum", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(j.beginTime), LocalDate.parse(j.endTime)) + 1));
        return o;
    }
}
