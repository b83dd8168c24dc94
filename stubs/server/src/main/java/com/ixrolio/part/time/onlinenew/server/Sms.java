// Part of the backend stand-in: a text message the stand-in SMS gateway "sent" (a verification code).
package com.ixrolio.part.time.onlinenew.server;

public final class Sms {
    public final String phone;
    public final String code;
    public final String text;
    public final long sentAt;
    public final long expiresAt;

    Sms(String phone, String code, long sentAt, long expiresAt) {
        this.phone = phone;
        this.code = code;
        this.text = "您的验证码是" + code + "，10分钟内有效。";
        this.sentAt = sentAt;
        this.expiresAt = expiresAt;
    }
}
