// Part of the backend stand-in: the pay password: set, verify, change, reset with an SMS code and the ID number.
package com.ixrolio.part.time.onlinenew.server;

public final class PayPwdApi {
    private PayPwdApi() {
    }

    public static void register(Router r) {
        r.post("SettingPayPwd", true, PayPwdApi::setPayPwd);
        r.post("VerifPayPwd", true, PayPwdApi::verifyPayPwd);
        r.post("ModfiyPayPwd", true, PayPwdApi::modifyPayPwd);
        r.post("SendCodeResetPayPwd", true, PayPwdApi::sendResetCode);
        r.post("ValidCodeResetPayPwd", true, PayPwdApi::validResetCode);
        r.post("ResetPayPwd", true, PayPwdApi::resetPayPwd);
    }

    /**
     * PayPwd (6 digits) and CardNum: the real-name ID number or, for a user with no real-name record (every company),
     * the one typed, kept as the user's; only once, later changes go through Modfiy/Reset.
     */
    static Reply setPayPwd(Call c) {
        if (!c.user.payPwdHash.isEmpty()) throw new ApiError("已设置支付密码");
        String pwd = sixDigits(c.str("PayPwd"));
        String cardNum = c.str("CardNum").toUpperCase();
        if (c.user.idCardNum.isEmpty() && !c.store.realNameAuths.containsKey(c.user.id)) {
            if (!ProfileApi.validIdNumber(cardNum)) throw new ApiError("身份证号不正确");
            c.user.idCardNum = cardNum;
        }
        checkCardNum(c.user, cardNum);
        c.store.setPayPwd(c.user, pwd);
        return Reply.ok("设置成功");
    }

    static Reply verifyPayPwd(Call c) {
        checkPayPwd(c);
        return Reply.ok("验证成功");
    }

    /** PayPwd (the old one), NewPayPwd. */
    static Reply modifyPayPwd(Call c) {
        checkPayPwd(c);
        c.store.setPayPwd(c.user, sixDigits(c.str("NewPayPwd")));
        return Reply.ok("修改成功");
    }

    /** A code by SMS to the user's phone. */
    static Reply sendResetCode(Call c) {
        c.store.sendCode(c.user.userName);
        return Reply.ok("验证码已发送");
    }

    /** Code and CardNum; passing allows one ResetPayPwd. */
    static Reply validResetCode(Call c) {
        checkCardNum(c.user, c.str("CardNum"));
        if (!c.store.useCode(c.user.userName, c.str("Code"))) throw new ApiError("验证码错误");
        c.user.payPwdResetAllowed = true;
        return Reply.ok("验证成功");
    }

    /** PayPwd (the new one) and CardNum, after ValidCodeResetPayPwd. */
    static Reply resetPayPwd(Call c) {
        if (!c.user.payPwdResetAllowed) throw new ApiError("请先验证手机号");
        checkCardNum(c.user, c.str("CardNum"));
        c.store.setPayPwd(c.user, sixDigits(c.str("PayPwd")));
        c.user.payPwdResetAllowed = false;
        return Reply.ok("重置成功");
    }

    /** The request's PayPwd must be the user's pay password. */
    static void checkPayPwd(Call c) {
        if (c.user.payPwdHash.isEmpty()) throw new ApiError("请先设置支付密码");
        if (!c.store.checkPayPwd(c.user, c.str("PayPwd"))) throw new ApiError("支付密码错误");
    }

    private static String sixDigits(String pwd) {
        if (!pwd.matches("\\d{6}")) throw new ApiError("支付密码须为6位数字");
        return pwd;
    }

    /** The ID number must be the user's (User.idCardNum). */
    private static void checkCardNum(User u, String cardNum) {
        if (u.idCardNum.isEmpty()) throw new ApiError("请先完成实名认证");
        if (!u.idCardNum.equalsIgnoreCase(cardNum)) throw new ApiError("身份证号与实名认证信息不一致");
    }
}
