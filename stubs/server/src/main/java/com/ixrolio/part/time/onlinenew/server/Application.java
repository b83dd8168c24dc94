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
    /** The worker cancelled the application (UserCancelJob); the job takes none from them again. */
    public static final int CANCELLED = 5;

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
    /** The worker's rating of the company (SaveUserJobEvaluate), null until rated. */
    public JSONObject userEvaluate;
    /**
     * The contract, written when the worker is hired: the URL of the unsigned PDF and of the one shown now (the
     * signed PDF while signed); "" before hiring.
     */
    public String unsignedContractUrl = "", contractUrl = "";
    /** Signed by the worker (UserAutograph): the signature image's URL and the signing time; voiding clears them. */
    public boolean signed;
    public String signatureUrl = "", contractSignTime = "";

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
            case CANCELLED:
                return "已取消报名";
            default:
                return "录用已取消";
        }
    }
}
