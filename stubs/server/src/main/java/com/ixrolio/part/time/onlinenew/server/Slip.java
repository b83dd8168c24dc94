// Part of the backend stand-in: a salary slip, the record of one payment CompanySign made to a worker.
package com.ixrolio.part.time.onlinenew.server;

import java.math.BigDecimal;

public final class Slip {
    public final int id;
    /** The worker paid, the application and its job. */
    public final int userId;
    public final int applicationId;
    public final int jobId;
    /** Pay per unit × number of units + bonus = amount; SignTime is the sign-out date the company gave. */
    public final BigDecimal signAmount, signNum, addAmount, amount;
    public final String signTime;
    /** When the payment was made, "yyyy-MM-dd HH:mm". */
    public final String createTime;

    public Slip(int id, Application a, BigDecimal signAmount, BigDecimal signNum, BigDecimal addAmount,
                BigDecimal amount, String signTime, String createTime) {
        this.id = id;
        this.userId = a.userId;
        this.applicationId = a.id;
        this.jobId = a.jobId;
        this.signAmount = signAmount;
        this.signNum = signNum;
        this.addAmount = addAmount;
        this.amount = amount;
        this.signTime = signTime;
        this.createTime = createTime;
    }
}
