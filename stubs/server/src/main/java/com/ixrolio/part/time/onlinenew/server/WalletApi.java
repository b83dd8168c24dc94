// Part of the backend stand-in: wallets: balance, record books, bound accounts, withdrawals, recharge and its payment notice.
package com.ixrolio.part.time.onlinenew.server;

import java.math.BigDecimal;
import org.json.JSONArray;
import org.json.JSONObject;

public final class WalletApi {
    private WalletApi() {
    }

    public static void register(Router r) {
        r.post("SearchCapital", true, WalletApi::capital);
        r.post("SearchUserIncome", true, c -> book(c, MoneyRecord.Book.INCOME));
        r.post("SearchUserCost", true, c -> book(c, MoneyRecord.Book.COST));
        r.post("SearchUserFrozen", true, c -> book(c, MoneyRecord.Book.FROZEN));
        r.post("SearchWallet", true, WalletApi::searchWallet);
        r.post("SendWalletSettings", true, WalletApi::sendCode);
        r.post("WalletSettings", true, WalletApi::walletSettings);
        r.post("UserBindWX", true, WalletApi::bindWechat);
        r.post("UserWithdraw", true, WalletApi::withdraw);
        r.post("PreUserWithdraw", true, WalletApi::advanceWithdraw);
        r.post("UserWithdrawWX", true, WalletApi::withdrawWechat);
        r.post("AccountRecharge", true, WalletApi::recharge);
        r.post("AccountRechargeNotify", false, WalletApi::rechargeNotify);
    }

    /** Balance, frozen amount, whether a pay password is set ("1"/""), the bound WeChat openid and Alipay account. */
    static Reply capital(Call c) {
        User u = c.user;
        WalletAccount alipay = c.store.account(u, WalletAccount.ALIPAY);
        WalletAccount wechat = c.store.account(u, WalletAccount.WECHAT);
        JSONObject d = new JSONObject();
        d.put("Cash_Amount", Money.text(u.balance));
        d.put("Freeze_Cash_Amount", Money.text(u.frozen));
        d.put("PayPwd", u.payPwdHash.isEmpty() ? "" : "1");
        d.put("Openid", wechat == null ? "" : wechat.payAccount);
        d.put("PayAccount", alipay == null ? "" : alipay.payAccount);
        d.put("RealName", alipay == null ? "" : alipay.realName);
        d.put("PayName", alipay == null ? "" : alipay.payName);
        return Reply.ok("查询成功", d);
    }

    static Reply book(Call c, MoneyRecord.Book book) {
        return Reply.ok("查询成功", Reply.array(c.page(c.store.records(c.user, book)), MoneyRecord::toJson));
    }

    /** The bound account of WalletType (default "1" Alipay) as a list; 102 while no pay password is set. */
    static Reply searchWallet(Call c) {
        if (c.user.payPwdHash.isEmpty()) throw new ApiError("102", "请先设置支付密码");
        String type = c.str("WalletType").isEmpty() ? WalletAccount.ALIPAY : c.str("WalletType");
        WalletAccount a = c.store.account(c.user, type);
        JSONArray rows = new JSONArray();
        if (a != null) rows.put(a.toJson(c.user));
        return Reply.ok("查询成功", rows);
    }

    /** A code by SMS to the user's phone before binding an account. */
    static Reply sendCode(Call c) {
        c.store.sendCode(c.user.userName);
        return Reply.ok("验证码已发送");
    }

    /** WalletType "1" (PayAccount, RealName) or "3" (also PayName, the bank), Code; WalletID "0" binds, an id changes. */
    static Reply walletSettings(Call c) {
        String type = c.str("WalletType");
        if (!type.equals(WalletAccount.ALIPAY) && !type.equals(WalletAccount.BANK_CARD)) throw new ApiError("账户类型不正确");
        if (c.user.payPwdHash.isEmpty()) throw new ApiError("请先设置支付密码");
        String payAccount = c.required("PayAccount", "请输入账号");
        String realName = c.required("RealName", "请输入真实姓名");
        String payName = type.equals(WalletAccount.BANK_CARD) ? c.required("PayName", "请输入开户银行") : "";
        int walletId = c.integer("WalletID", 0);
        WalletAccount old = c.store.account(c.user, type);
        if (walletId != 0 && (old == null || old.id != walletId)) throw new ApiError("账户不存在");
        if (!c.store.useCode(c.user.userName, c.str("Code"))) throw new ApiError("验证码错误");
        WalletAccount a = c.store.bindAccount(c.user, type);
        a.payAccount = payAccount;
        a.realName = realName;
        a.payName = payName;
        return Reply.ok(walletId != 0 ? "修改成功" : "绑定成功");
    }

    /** Openid of the WeChat authorization, kept as the WeChat withdrawal account. */
    static Reply bindWechat(Call c) {
        c.store.bindAccount(c.user, WalletAccount.WECHAT).payAccount = c.required("Openid", "微信授权失败");
        return Reply.ok("绑定成功");
    }

    /** WithDrawType "1" Alipay or "3" bank card, BankCardNo, BankCardName, Amount, PayPwd. */
    static Reply withdraw(Call c) {
        String type = c.str("WithDrawType");
        String title = WalletAccount.ALIPAY.equals(type) ? "提现到支付宝" : WalletAccount.BANK_CARD.equals(type) ? "提现到银行卡" : null;
        if (title == null) throw new ApiError("提现方式不正确");
        c.required("BankCardNo", "请输入提现账号");
        c.required("BankCardName", "请输入账户名");
        c.store.debit(c.user, checkedAmount(c), title);
        return Reply.ok("提现成功");
    }

    /** As UserWithdraw to Alipay, drawn from the frozen amount. */
    static Reply advanceWithdraw(Call c) {
        c.required("BankCardNo", "请输入提现账号");
        c.required("BankCardName", "请输入账户名");
        BigDecimal amount = checkedAmount(c);
        User u = c.user;
        if (amount.compareTo(u.frozen) > 0) throw new ApiError("冻结金额不足");
        u.frozen = u.frozen.subtract(amount);
        c.store.addRecord(u, MoneyRecord.Book.FROZEN, "预支提现到支付宝", amount, "-");
        c.store.addRecord(u, MoneyRecord.Book.COST, "预支提现到支付宝", amount, "-");
        return Reply.ok("提现成功");
    }

    /** Amount and PayPwd, to the bound WeChat openid. */
    static Reply withdrawWechat(Call c) {
        if (c.store.account(c.user, WalletAccount.WECHAT) == null) throw new ApiError("请先绑定微信");
        c.store.debit(c.user, checkedAmount(c), "提现到微信");
        return Reply.ok("提现成功");
    }

    /** Amount → an unpaid order; data {SN}. */
    static Reply recharge(Call c) {
        Recharge r = c.store.addRecharge(c.user, Money.parse(c.str("Amount")));
        JSONObject d = new JSONObject();
        d.put("SN", r.sn);
        return Reply.ok("下单成功", d);
    }

    /** The payment provider's notice (SN, NotifyKey): the only way an order is paid and the balance credited. */
    static Reply rechargeNotify(Call c) {
        if (!c.store.payNotifyKey.equals(c.str("NotifyKey"))) throw new ApiError("通知校验失败");
        Recharge r = c.store.recharges.get(c.str("SN"));
        if (r == null) throw new ApiError("订单不存在");
        if (!r.paid) {
            r.paid = true;
            c.store.credit(c.store.users.get(r.userId), r.amount, "账户充值");
        }
        return Reply.ok("success");
    }

    /** Amount, once PayPwd is right. */
    private static BigDecimal checkedAmount(Call c) {
        PayPwdApi.checkPayPwd(c);
        return Money.parse(c.str("Amount"));
    }
}
