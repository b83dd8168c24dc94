// Part of the backend stand-in: a user's application to a job (UserPartJob): one per user and job.
package com.ixrolio.part.time.onlinenew.server;

import java.math.BigDecimal;
import org.json.JSONObject;

public final class Application {
    /** Applied: the only status this stand-in sets when a user applies. */
    public static final int APPLIED = 0;
    /** The company hired the applicant (CompanyEmployment). */
    public static final int HIRED = 1;
    /** The company signed the worker out and paid (CompanySign). */
    public static final int SETTLED = 3;
    /** The company cancelled the hire (CancelEmployment). */
    public static final int HIRE_CANCELLED = 4;

    /** UserPartJobID. */
    public final int id;
    public final int userId;
    public final int jobId;
    public int status = APPLIED;
    /** When the user applied, "yyyy-MM-dd HH:mm". */
    public final String time;
    /** The company's remark on the worker (SaveEmploymentRemark). */
    public String remark = "";
    /** Sign-outs paid by CompanySign: how many, their total and the last SignTime. */
    public int signoutTotal;
    public BigDecimal signTotalAmount = BigDecimal.ZERO;
    public String signTime = "";
    /** The company's rating of the worker (SaveCompanyJobEvaluate), null until rated. */
    public JSONObject companyEvaluate;

    public Application(int id, int userId, int jobId, String time) {
        this.id = id;
        this.userId = userId;
        this.jobId = jobId;
        this.time = time;
    }

    /** JobStatusText of a status. */
    public static String statusText(int status) {
        switch (status) {
            case APPLIED:
                return "已报名";
            case HIRED:
                return "已录用";
            case SETTLED:
                return "已结算";
            default:
                return "录用已取消";
        }
    }
}
