// Part of the backend stand-in: companies: audit state.
package com.ixrolio.part.time.onlinenew.server;

import org.json.JSONObject;

public final class CompanyApi {
    private CompanyApi() {
    }

    public static void register(Router r) {
        r.post("SearchComRealNameAuth", true, CompanyApi::auditState);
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
