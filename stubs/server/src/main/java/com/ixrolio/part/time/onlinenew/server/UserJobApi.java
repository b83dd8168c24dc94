// Part of the backend stand-in: a worker's own applications: the lists by status, cancelling, rating the company,
// salary slips and their pages.
package com.ixrolio.part.time.onlinenew.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public final class UserJobApi {
    private UserJobApi() {
    }

    public static void register(Router r) {
        r.post("SearchUserJob", true, UserJobApi::applications);
        r.post("UserCancelJob", true, UserJobApi::cancel);
        r.post("SaveUserJobEvaluate", true, UserJobApi::evaluate);
        r.post("SearchUserSalary", true, UserJobApi::slips);
    }

    /**
     * JobStatus: "" all, "0" applied, "1" hired, "8" at work (hired, waiting to be signed out, as in EmployApi),
     * "3" settled: the user's applications of that status, newest first.
     */
    static Reply applications(Call c) {
        String filter = c.str("JobStatus");
        List<Application> hits = new ArrayList<>();
        for (Application a : c.store.applications.values()) {
            if (a.userId == c.user.id && matches(filter, a.status)) hits.add(a);
        }
        return Reply.ok("查询成功", Reply.array(c.page(Store.newestFirst(hits, a -> a.id)), a -> row(c.store, a)));
    }

    private static boolean matches(String filter, int status) {
        switch (filter) {
            case "":
                return true;
            case "0":
                return status == Application.APPLIED;
            case "1":
            case "8":
                return status == Application.HIRED;
            case "3":
                return status == Application.SETTLED;
            default:
                return false;
        }
    }

    /** JobID: cancels the user's application to the job while it is only applied; it cannot be sent again. */
    static Reply cancel(Call c) {
        Job j = c.store.jobs.get(c.integer("JobID", 0));
        Application a = j == null ? null : c.store.application(c.user, j);
        if (a == null) throw new ApiError("您未报名该兼职");
        if (a.status != Application.APPLIED) throw new ApiError("当前状态不能取消报名");
        a.status = Application.CANCELLED;
        return Reply.ok("已取消报名");
    }

    /**
     * UserPartJobID of the user's settled application, the ratings IsSalaryTrue, JobContent, WorkEnvironment and
     * IsPayment (0 to 5) and Content: the worker's one rating of the company.
     */
    static Reply evaluate(Call c) {
        Application a = c.store.applications.get(c.integer("UserPartJobID", 0));
        if (a == null || a.userId != c.user.id) throw new ApiError("报名信息不存在");
        if (a.status != Application.SETTLED) throw new ApiError("结算后才能评价");
        if (a.userEvaluate != null) throw new ApiError("您已评价过该企业");
        JSONObject e = new JSONObject();
        for (String key : new String[]{"IsSalaryTrue", "JobContent", "WorkEnvironment", "IsPayment"}) {
            double score;
            try {
                score = Double.parseDouble(c.str(key));
            } catch (NumberFormatException ex) {
                score = -1;
            }
            if (score < 0 || score > 5) throw new ApiError("评分不正确");
            e.put(key, score);
        }
        e.put("Content", c.required("Content", "请输入评论内容"));
        a.userEvaluate = e;
        return Reply.ok("评价成功");
    }

    /** The company's Score: the mean of its workers' ratings to one decimal, "" while it has none. */
    static String score(Store store, User company) {
        double sum = 0;
        int n = 0;
        for (Application a : store.applications.values()) {
            if (a.userEvaluate == null || store.jobs.get(a.jobId).companyId != company.id) continue;
            for (String key : new String[]{"IsSalaryTrue", "JobContent", "WorkEnvironment", "IsPayment"}) {
                sum += a.userEvaluate.getDouble(key);
                n++;
            }
        }
        return n == 0 ? "" : BigDecimal.valueOf(sum / n).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** The user's salary slips, the newest first: Title, CompanyName, CreateTime and WebUrl, the slip's page. */
    static Reply slips(Call c) {
        List<Slip> mine = new ArrayList<>();
        for (Slip s : c.store.slips.values()) {
            if (s.userId == c.user.id) mine.add(s);
        }
        return Reply.ok("查询成功", Reply.array(c.page(Store.newestFirst(mine, s -> s.id)), s -> {
            Job j = c.store.jobs.get(s.jobId);
            return new JSONObject().put("Title", j.title + " 工资条").put("CompanyName", j.companyName)
                    .put("CreateTime", s.createTime).put("WebUrl", c.baseUrl + "salary/" + s.id);
        }));
    }

    /** GET /salary/<id>: the slip's page. */
    static void serveSlip(Store store, HttpExchange ex) throws IOException {
        String html;
        synchronized (store) {
            Slip s;
            try {
                s = store.slips.get(Integer.parseInt(ex.getRequestURI().getPath().substring("/salary/".length())));
            } catch (NumberFormatException e) {
                s = null;
            }
            html = s == null ? null : slipPage(store, s);
        }
        byte[] out = (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", html == null ? "text/plain" : "text/html; charset=utf-8");
        ex.sendResponseHeaders(html == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String slipPage(Store store, Slip s) {
        Job j = store.jobs.get(s.jobId);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>工资条</title></head><body>"
                + "<h3>" + escape(j.title) + " 工资条</h3>"
                + "<p>用工单位：" + escape(j.companyName) + "</p>"
                + "<p>兼职人员：" + escape(store.users.get(s.userId).realName) + "</p>"
                + "<p>签退日期：" + escape(s.signTime) + "</p>"
                + "<p>基本工资：" + Money.text(s.signAmount) + "元 × " + s.signNum.toPlainString() + "</p>"
                + "<p>奖励：" + Money.text(s.addAmount) + "元</p>"
                + "<p>合计：" + Money.text(s.amount) + "元</p>"
                + "<p>发放时间：" + escape(s.createTime) + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A row of SearchUserJob: the job as the lists show it and this application's state, pay, rating and contract. */
    private static JSONObject row(Store store, Application a) {
        Job j = store.jobs.get(a.jobId);
        JSONObject o = new JSONObject();
        o.put("UserPartJobID", String.valueOf(a.id));
        o.put("JobID", j.idStr());
        o.put("UserID", String.valueOf(a.userId));
        o.put("CompanyID", String.valueOf(j.companyId));
        o.put("JobType", j.jobType);
        o.put("JobTypeName", j.jobTypeName);
        o.put("LogoColor", j.logoColor);
        o.put("JobTitle", j.title);
        o.put("AreaName", j.areaName);
        o.put("Amount", j.amount);
        o.put("UnitName", j.unitName);
        o.put("SignTime", a.time);
        o.put("TotalAmount", Money.text(a.signTotalAmount));
        o.put("ContactsPhone", j.contactsPhone);
        o.put("ComplaintPhone", j.contactsPhone);
        o.put("JobStatus", String.valueOf(a.status));
        o.put("JobStatusText", Application.statusText(a.status));
        o.put("Evaluate", a.userEvaluate == null ? "0" : "1");
        o.put("EvaluateText", a.userEvaluate == null ? "评价" : "已评价");
        o.put("ContracUrl", a.contractUrl);
        o.put("IsSign", a.signed ? "1" : "0");
        return o;
    }
}
