// Part of the backend stand-in: companies: registration, company details and logo sent for audit, audit state.
package com.ixrolio.part.time.onlinenew.server;

import org.json.JSONObject;

public final class CompanyApi {
    private CompanyApi() {
    }

    public static void register(Router r) {
        r.post("SearchComRealNameAuth", true, CompanyApi::auditState);
        r.post("CompanyRegister", false, CompanyApi::companyRegister);
        r.post("CompanyAuth", true, CompanyApi::companyAuth);
        r.post("SearchCompanyInfo", false, CompanyApi::companyInfo);
        r.post("AdminAuditCompany", false, CompanyApi::auditCompany);
    }

    /**
     * UserID of a company: its public card; JobCount is the number of its jobs taking applications, Score the
     * average of the workers' ratings ("" while it has none).
     */
    static Reply companyInfo(Call c) {
        User u = c.store.user(c.str("UserID"));
        if (u == null || u.isPersonal()) throw new ApiError("企业不存在");
        int open = 0;
        for (Job j : c.store.jobs.values()) {
            if (j.companyId == u.id && Job.OPEN.equals(j.state)) open++;
        }
        JSONObject d = new JSONObject();
        d.put("UserID", u.idStr());
        d.put("CompanyName", u.companyName);
        d.put("CompanyLogo", u.companyLogo);
        d.put("Score", UserJobApi.score(c.store, u));
        d.put("IsAudit", u.isAudit);
        d.put("AuditName", u.auditName);
        d.put("Address", u.cityName + u.areaName + u.address);
        d.put("CompanyIntroduction", u.companyProfile);
        d.put("JobCount", String.valueOf(open));
        return Reply.ok("查询成功", d);
    }

    /** UserName, UserPwd, Code and the company's details: a new company user (IsAudit "0"), logged in. */
    static Reply companyRegister(Call c) {
        String phone = c.required("UserName", "请输入手机号");
        String pwd = c.required("UserPwd", "请输入密码");
        String name = c.required("CompanyName", "请输入机构名称");
        if (c.store.findUser(phone, User.COMPANY) != null) throw new ApiError("该手机号已注册");
        User company = new User(c.store.nextId("user"), User.COMPANY, phone);
        if (!AreaApi.place(company, c.integer("AreaID", 0))) throw new ApiError("请选择地区");
        if (!c.store.useCode(phone, c.str("Code"))) throw new ApiError("验证码错误");
        company.companyName = name;
        company.email = c.str("Email");
        company.linkMan = c.str("LinkMan");
        company.linkPhone = c.str("LinkPhone");
        company.address = c.str("Address");
        c.store.users.put(company.id, company);
        c.store.setPassword(company, pwd);
        AccountApi.startSession(c, company);
        return Reply.ok("注册成功", company.toJson());
    }

    /**
     * Multipart: Email, LinkMan, LinkPhone, AreaId, Address, CompanyProfile and the logo as the first file (kept when
     * none is sent). The company goes back under review; the reply carries the audit state and the logo (CardFace).
     */
    static Reply companyAuth(Call c) {
        User u = c.user;
        if (u.isPersonal()) throw new ApiError("仅企业用户可以提交");
        if (!AreaApi.place(u, c.integer("AreaId", 0))) throw new ApiError("请选择地区");
        u.email = c.str("Email");
        u.linkMan = c.str("LinkMan");
        u.linkPhone = c.str("LinkPhone");
        u.address = c.str("Address");
        u.companyProfile = c.str("CompanyProfile");
        if (!c.files.isEmpty()) u.companyLogo = c.files.get(0).url;
        u.isAudit = "1";
        u.auditName = "审核中";
        JSONObject d = new JSONObject();
        d.put("IsAudit", u.isAudit);
        d.put("AuditName", u.auditName);
        d.put("CardFace", u.companyLogo);
        d.put("CardFace_T", u.companyLogo);
        return Reply.ok("提交成功，请等待审核", d);
    }

    /**
     * Admin only, not used by the app: UserID of a company under review, IsAudit "2" (approve) or "3" (refuse, with
     * Remark as the reason, shown in AuditName). Its jobs take the new state.
     */
    static Reply auditCompany(Call c) {
        User u = c.store.user(c.str("UserID"));
        if (u == null || u.isPersonal() || !"1".equals(u.isAudit)) throw new ApiError("没有待审核的企业资料");
        u.isAudit = ProfileApi.auditDecision(c);
        u.auditName = "2".equals(u.isAudit) ? "已认证" : "审核未通过：" + c.str("Remark");
        for (Job j : c.store.jobs.values()) {
            if (j.companyId == u.id) JobApi.audit(j, u);
        }
        return Reply.ok("审核完成");
    }

    /** The logged-in company's name, logo and audit state. */
    static Reply auditState(Call c) {
        JSONObject d = new JSONObject();
        d.put("CompanyName", c.user.companyName);
        d.put("CompanyLogo", c.user.companyLogo);
        d.put("IsAudit", c.user.isAudit);
        d.put("AuditName", c.user.auditName);
        return Reply.ok("查询成功", d);
    }
}
