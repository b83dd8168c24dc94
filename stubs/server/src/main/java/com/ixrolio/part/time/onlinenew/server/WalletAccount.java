// Part of the backend stand-in: a withdrawal account bound by a user, one per type: "1" Alipay, "2" WeChat (openid), "3" bank card.
package com.ixrolio.part.time.onlinenew.server;

import org.json.JSONObject;

public final class WalletAccount {
    public static final String ALIPAY = "1";
    public static final String WECHAT = "2";
    public static final String BANK_CARD = "3";

    public final int id;
    public final int userId;
    public final String type;
    /** Alipay account, WeChat openid or card number. */
    public String payAccount = "";
    /** Holder's name. */
    public String realName = "";
    /** Bank name (bank cards). */
    public String payName = "";

    WalletAccount(int id, int userId, String type) {
        this.id = id;
        this.userId = userId;
        this.type = type;
    }

    /** A SearchWallet row. */
    public JSONObject toJson(User owner) {
        JSONObject o = new JSONObject();
        o.put("WalletID", id);
        o.put("UserID", owner.idStr());
        o.put("UserName", owner.userName);
        o.put("RealName", realName);
        o.put("CardNum", "");
        o.put("WalletType", type);
        o.put("PayName", payName);
        o.put("PayAccount", payAccount);
        o.put("IsDefault", 1);
        return o;
    }
}
