// Part of the backend stand-in: a company's applicants: hiring, cancelling a hire, remarks, signing out and paying, rating.
package com.ixrolio.part.time.onlinenew.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An application goes from applied (0) to hired (1) when the company hires it, then to settled (3) when the
 * company signs the worker out and pays (CompanySign signs out and settles in one step, and writes the worker's
 * salary slip), or to hire cancelled (4); hiring writes the worker's contract (ContractApi). The SearchJobSign
 * filters: "0" applied, "1" hired, "8" hired and waiting to be signed out (the sign-out tab), "3" settled, "100"
 * every application with a contract.
 */
public final class EmployApi {
    private EmployApi() {
    }

    public static void register(Router r) {
        r.post("SearchJobApplyInfo", true, EmployApi::applyInfo);
        r.post("SearchJobSign", true, EmployApi::applicants);
        r.post("CompanyEmployment", true, EmployApi::hire);
        r.post("CancelEmployment", true, EmployApi::cancelHire);
        r.post("SaveEmploymentRemark", true, EmployApi::remark);
        r.post("CompanySign", true, EmployApi::sign);
        r.post("SaveCompanyJobEvaluate", true, EmployApi::evaluate);
    }

    /**
     * The job's four counters as the tabs show them: Enrollment its applications, AuditNum the hired, SignNum those
     * waiting to be signed out (the hired) and SignOutNum those signed out and settled.
     */
    static JSONObject counters(Store store, Job j) {
        int hired = 0, settled = 0;
        for (Application a : store.applications.values()) {
            if (a.jobId != j.id) continue;
            if (a.status == Application.HIRED) hired++;
            if (a.status == Application.SETTLED) settled++;
        }
        JSONObject o = new JSONObject();
        o.put("Enrollment", String.valueOf(store.enrollment(j)));
        o.put("AuditNum", String.valueOf(hired));
        o.put("SignNum", String.valueOf(hired));
        o.put("SignOutNum", String.valueOf(settled));
        return o;
    }

    /** JobID of the company's job: JobTitle, RecruitNum, BrowseCount and the counters. */
    static Reply applyInfo(Call c) {
        Job j = CompanyJobApi.ownJob(c);
        JSONObject d = counters(c.store, j);
        d.put("JobTitle", j.title);
        d.put("RecruitNum", String.valueOf(j.recruitNum));
        d.put("BrowseCount", String.valueOf(j.browseCount));
        return Reply.ok("查询成功", d);
    }

    /** JobID, JobStatus (a filter) and KeyWord (the worker's name or phone): the job's applications, newest first. */
    static Reply applicants(Call c) {
        Job j = CompanyJobApi.ownJob(c);
        int status = filter(c.str("JobStatus"));
        String key = c.str("KeyWord");
        List<Application> hits = new ArrayList<>();
        for (Application a : c.store.applications.values()) {
            User u = c.store.users.get(a.userId);
            if (a.jobId == j.id && (status == CONTRACTS ? !a.contractUrl.isEmpty() : a.status == status)
                    && (u.realName.contains(key) || u.userName.contains(key) || u.mobile.contains(key))) {
                hits.add(a);
            }
        }
        return Reply.ok("查询成功", Reply.array(c.page(Store.newestFirst(hits, a -> a.id)), a -> row(c.store, j, a)));
    }

    /** Filter "100": the applications that have a contract (SignNameMgActivity). */
    private static final int CONTRACTS = 100;

    /** The status a JobStatus filter lists; -1 (none) for a filter this stand-in does not know. */
    private static int filter(String jobStatus) {
        switch (jobStatus) {
            case "100":
                return CONTRACTS;
            case "0":
                return Application.APPLIED;
            case "1":
            case "8":
                return Application.HIRED;
            case "3":
                return Application.SETTLED;
            default:
                return -1;
        }
    }

    /** JobID and UserPartJobID (comma list) of applications in status applied: hires them all; data: the counters. */
    static Reply hire(Call c) {
        Job j = CompanyJobApi.ownJob(c);
        List<Application> chosen = new ArrayList<>();
        for (String id : c.required("UserPartJobID", "请先选择用户").split(",")) {
            Application a = c.store.applications.get(parseId(id));
            if (a == null || a.jobId != j.id || a.status != Application.APPLIED) throw new ApiError("所选用户不在报名状态");
            chosen.add(a);
        }
        for (Application a : chosen) {
            a.status = Application.HIRED;
            ContractApi.writeContract(c, a);
        }
        return Reply.ok("录用成功", counters(c.store, j));
    }

    /** UserPartJobID of a hired worker: cancels the hire; data: the counters. */
    static Reply cancelHire(Call c) {
        Application a = ownApplication(c);
        if (a.status != Application.HIRED) throw new ApiError("该用户不是录用状态");
        a.status = Application.HIRE_CANCELLED;
        return Reply.ok("已取消录用", counters(c.store, c.store.jobs.get(a.jobId)));
    }

    /** UserPartJobID and EmploymentRemark (1 to 140 characters): the company's remark on the worker. */
    static Reply remark(Call c) {
        Application a = ownApplication(c);
        String remark = c.required("EmploymentRemark", "请输入备注内容");
        if (remark.length() > 140) throw new ApiError("备注最多140字");
        a.remark = remark;
        return Reply.ok("保存成功");
    }

    /**
     * JobID, UserPartJobID (one or a comma list), SignAmount, AddAmount (may be empty), SignNum, SignTime: signs each
     * hired worker out and pays SignAmount × SignNum + AddAmount from the company's balance into the worker's frozen
     * amount, with the records on both sides; a row that cannot be paid carries its own ApiState and ApiMsg. data:
     * [{UserName, ApiState, ApiMsg}], total: the counters.
     */
    static Reply sign(Call c) {
        Job j = CompanyJobApi.ownJob(c);
        BigDecimal signAmount = Money.parse(c.str("SignAmount"));
        BigDecimal addAmount = c.str("AddAmount").isEmpty() ? BigDecimal.ZERO : Money.parse(c.str("AddAmount"));
        BigDecimal signNum;
        try {
            signNum = new BigDecimal(c.str("SignNum"));
        } catch (NumberFormatException e) {
            signNum = BigDecimal.ZERO;
        }
        if (signNum.signum() <= 0) throw new ApiError("请输入正确的签退数");
        BigDecimal amount = signAmount.multiply(signNum).add(addAmount).setScale(2, RoundingMode.HALF_UP);
        String signTime = c.str("SignTime").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : c.str("SignTime");
        JSONArray rows = new JSONArray();
        for (String id : c.required("UserPartJobID", "请先选择用户").split(",")) {
            Application a = c.store.applications.get(parseId(id));
            JSONObject row = new JSONObject();
            rows.put(row);
            if (a == null || a.jobId != j.id) {
                row.put("UserName", "").put("ApiState", Reply.FAIL).put("ApiMsg", "报名信息不存在");
                continue;
            }
            User worker = c.store.users.get(a.userId);
            row.put("UserName", worker.realName);
            try {
                if (a.status != Application.HIRED) throw new ApiError("该用户不是录用状态");
                c.store.debit(c.user, amount, j.title);
            } catch (ApiError e) {
                row.put("ApiState", e.state).put("ApiMsg", e.getMessage());
                continue;
            }
            worker.frozen = worker.frozen.add(amount);
            c.store.addRecord(worker, MoneyRecord.Book.FROZEN, j.title, amount, "+");
            a.signoutTotal++;
            a.signTotalAmount = a.signTotalAmount.add(amount);
            a.signTime = signTime;
            a.status = Application.SETTLED;
            Slip slip = new Slip(c.store.nextId("slip"), a, signAmount, signNum, addAmount, amount, signTime,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            c.store.slips.put(slip.id, slip);
            row.put("ApiState", Reply.OK).put("ApiMsg", "签退成功");
        }
        return Reply.ok("签退成功", rows).with("total", counters(c.store, j));
    }

    /**
     * UserPartJobID of a settled worker, the ratings WorkAttitude, WorkEfficiency, IsPunctual and Meter (0 to 5) and
     * Content: the company's one rating of the worker.
     */
    static Reply evaluate(Call c) {
        Application a = ownApplication(c);
        if (a.status != Application.SETTLED) throw new ApiError("结算后才能评价");
        if (a.companyEvaluate != null) throw new ApiError("您已评价过该用户");
        JSONObject e = new JSONObject();
        for (String key : new String[]{"WorkAttitude", "WorkEfficiency", "IsPunctual", "Meter"}) {
            double score;
            try {
                score = Double.parseDouble(c.str(key));
            } catch (NumberFormatException ex) {
                score = -1;
            }
            if (score < 0 || score > 5) throw new ApiError("评分不正确");
            e.put(key, c.str(key));
        }
        e.put("Content", c.required("Content", "请输入评论内容"));
        a.companyEvaluate = e;
        return Reply.ok("评价成功");
    }

    /** The application of UserPartJobID, which must be to a job of the logged-in company. */
    private static Application ownApplication(Call c) {
        Application a = c.store.applications.get(c.integer("UserPartJobID", 0));
        if (a == null || c.store.jobs.get(a.jobId).companyId != c.user.id) throw new ApiError("报名信息不存在");
        return a;
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A row of SearchJobSign: the worker's resume and this application's state, sign-outs and remark. */
    private static JSONObject row(Store store, Job j, Application a) {
        User u = store.users.get(a.userId);
        int jobsDone = 0;
        for (Application other : store.applications.values()) {
            if (other.userId == u.id && other.status == Application.SETTLED) jobsDone++;
        }
        JSONObject o = new JSONObject();
        o.put("UserPartJobID", String.valueOf(a.id));
        o.put("ApplyUserID", u.idStr());
        o.put("CompanyID", String.valueOf(j.companyId));
        o.put("JobID", j.idStr());
        o.put("RealName", u.realName);
        o.put("Avatar", u.avatar);
        o.put("Mobile", u.mobile.isEmpty() ? u.userName : u.mobile);
        o.put("Gender", u.gender);
        o.put("GenderValue", "1".equals(u.gender) ? "男" : "2".equals(u.gender) ? "女" : "");
        o.put("SelfIntroduction", u.selfIntroduction);
        o.put("Height", u.height);
        o.put("Weight", u.weight);
        ProfileApi.putAgeAndSign(o, u);
        o.put("GraduateSchool", u.graduateSchool);
        o.put("CityName", u.cityName);
        o.put("JobIntention", ProfileApi.intentionText(store, u));
        o.put("JobTime", j.beginTime + "至" + j.endTime);
        o.put("EmploymentRemark", a.remark);
        o.put("SignoutTotal", String.valueOf(a.signoutTotal));
        o.put("SignTotalAmount", Money.text(a.signTotalAmount));
        o.put("SignTime", a.signTime);
        o.put("JobStatus", String.valueOf(a.status));
        o.put("JobStatusText", Application.statusText(a.status));
        o.put("SignOutNum", String.valueOf(jobsDone));
        o.put("Evaluate", a.companyEvaluate == null ? "0" : "1");
        o.put("EvaluateText", a.companyEvaluate == null ? "评价" : "已评价");
        o.put("IsSign", a.signed ? "1" : "0");
        o.put("ContracUrl", a.contractUrl);
        o.put("CreateTime", a.contractSignTime);
        return o;
    }
}
