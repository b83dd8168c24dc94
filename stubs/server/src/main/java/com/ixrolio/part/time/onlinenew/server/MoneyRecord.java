// Part of the backend stand-in: one entry of a user's money record books (income, expense, frozen).
package com.ixrolio.part.time.onlinenew.server;

import java.math.BigDecimal;
import org.json.JSONObject;

public final class MoneyRecord {
    /** The three books: SearchUserIncome, SearchUserCost, SearchUserFrozen. */
    public enum Book { INCOME, COST, FROZEN }

    /** Unique and sortable: yyyyMMddHHmmss of the entry, then a 6-digit sequence. */
    public final String sn;
    public final int userId;
    public final Book book;
    /** What the entry is for ("账户充值", "提现到支付宝", a job title...). */
    public final String title;
    public final BigDecimal amount;
    /** "+" or "-". */
    public final String symbol;
    /** yyyy-MM-dd HH:mm:ss */
    public final String createTime;

    MoneyRecord(String sn, int userId, Book book, String title, BigDecimal amount, String symbol, String createTime) {
        this.sn = sn;
        this.userId = userId;
        this.book = book;
        this.title = title;
        this.amount = amount;
        this.symbol = symbol;
        this.createTime = createTime;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        o.put("SN", sn);
        o.put("JobTitle", title);
        o.put("Create_Time", createTime);
        o.put("TransAmount", Money.text(amount));
        o.put("Symbol", symbol);
        return o;
    }
}
