// Part of the backend stand-in: a recharge order, paid only by the payment provider's notice.
package com.ixrolio.part.time.onlinenew.server;

import java.math.BigDecimal;

public final class Recharge {
    public final String sn;
    public final int userId;
    public final BigDecimal amount;
    public boolean paid;

    Recharge(String sn, int userId, BigDecimal amount) {
        this.sn = sn;
        this.userId = userId;
        this.amount = amount;
    }
}
