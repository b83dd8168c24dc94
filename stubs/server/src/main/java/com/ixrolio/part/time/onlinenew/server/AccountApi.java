// Part of the backend stand-in: accounts: SMS codes, login, registration, profile completion, avatar upload,
// password recovery, QQ/WeChat sign-in and binding.
package com.ixrolio.part.time.onlinenew.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public final class AccountApi {
    private AccountApi() {
    }

    public static void register(Router r) {
        r.post("SendValiCodeForLogin", false, AccountApi::sendCode);
        r.post("UserLogin", false, AccountApi::userLogin);
        r.post("UserCodeLogin", false, AccountApi::codeLogin);
        r.post("UserRegister", false, AccountApi::userRegister);
        r.post("UploadPhoto", true, AccountApi::uploadPhoto);
        r.post("ModfiyUserInfoForVerif", true, AccountApi::perfectInfo);
        r.post("RetrievePwd", false, AccountApi::retrievePwd);
        r.post("ThirdLoginVerification", false, AccountApi::thirdLogin);
        r.post("ThirdLoginBind", false, AccountApi::thirdLoginBind);
    }

    /** PhoneNum → a code by SMS; the reply does not carry it. */
    static Reply sendCode(Call c) {
        String phone = c.required("PhoneNum", "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
        c.store.sendCode(phone);
        return Reply.ok("验证码已发送");
    }

    static Reply userLogin(Call c) {
        String phone = c.str("UserName");
        String type = c.params.has("UserType") ? c.str("UserType") : User.PERSONAL;
        User u = c.store.findUser(phone, type);
        if (u == null || !c.store.checkPassword(u, c.str("UserPwd"))) throw new ApiError("账号或密码错误");
        return loggedIn(c, u);
    }

    /** UserName + Code; a personal phone without an account gets one (no password). */
    static Reply codeLogin(Call c) {
        String phone = c.required("UserName", "请输入手机号");
        String type = c.params.has("UserType") ? c.str("UserType") : User.PERSONAL;
        if (!c.store.useCode(phone, c.str("Code"))) throw new ApiError("验证码错误");
        User u = c.store.findUser(phone, type);
        if (u == null) {
            if (!User.PERSONAL.equals(type)) throw new ApiError("该手机号未注册");
            u = c.store.addUser(User.PERSONAL, phone, null);
        }
        return loggedIn(c, u);
    }

    /** Personal registration: UserName, UserPwd, Code; optional third-party binding (LoginName...). */
    static Reply userRegister(Call c) {
        String phone = c.required("UserName", "请输入手机号");
        String pwd = c.required("UserPwd", "请输入密码");
        if (c.store.findUser(phone, User.PERSONAL) != null) throw new ApiError("该手机号已注册");
        if (!c.store.useCode(phone, c.str("Code"))) throw new ApiError("验证码错误");
        User u = c.store.addUser(User.PERSONAL, phone, pwd);
        u.nickName = c.str("NickName");
        u.avatar = c.str("Avatar");
        String loginName = c.str("LoginName");
        if (!loginName.isEmpty()) c.store.thirdLogins.put(loginName, u.id);
        startSession(c, u);
        return Reply.ok("注册成功", u.toJson());
    }

    /** UserName, UserPwd, Code: the new password for every account (personal and company) of that phone. */
    static Reply retrievePwd(Call c) {
        String phone = c.required("UserName", "请输入手机号");
        String pwd = c.required("UserPwd", "请输入密码");
        List<User> accounts = new ArrayList<>();
        for (User u : c.store.users.values()) {
            if (u.userName.equals(phone)) accounts.add(u);
        }
        if (accounts.isEmpty()) throw new ApiError("该手机号未注册");
        if (!c.store.useCode(phone, c.str("Code"))) throw new ApiError("验证码错误");
        for (User u : accounts) c.store.setPassword(u, pwd);
        return Reply.ok("密码修改成功");
    }

    /** LoginName (QQ/WeChat openid): logs its bound user in (100/202), or 201 with empty data when none is bound. */
    static Reply thirdLogin(Call c) {
        Integer id = c.store.thirdLogins.get(c.required("LoginName", "第三方账号授权失败"));
        if (id == null) return new Reply(Reply.NOT_BOUND, "该账号未绑定", null);
        return loggedIn(c, c.store.users.get(id));
    }

    /** UserName + UserPwd of an existing account: binds LoginName to it and logs it in. */
    static Reply thirdLoginBind(Call c) {
        String loginName = c.required("LoginName", "第三方账号授权失败");
        String type = c.params.has("UserType") ? c.str("UserType") : User.PERSONAL;
        User u = c.store.findUser(c.str("UserName"), type);
        if (u == null || !c.store.checkPassword(u, c.str("UserPwd"))) throw new ApiError("账号或密码错误");
        c.store.thirdLogins.put(loginName, u.id);
        return loggedIn(c, u);
    }

    /** Multipart: the first file becomes a new album photo, the only default one and the Avatar. */
    static Reply uploadPhoto(Call c) {
        if (c.files.isEmpty()) throw new ApiError("请选择要上传的图片");
        Photo p = c.store.addPhoto(c.user, c.files.get(0).url);
        c.store.setAvatar(c.user, p);
        return Reply.ok("上传成功", Reply.array(c.store.photosOf(c.user), Photo::toJson));
    }

    /** Gender ("1"/"2"), RealName, Birthday (yyyy-MM-dd): completes the personal profile. */
    static Reply perfectInfo(Call c) {
        String gender = c.str("Gender");
        if (!gender.equals("1") && !gender.equals("2")) throw new ApiError("请选择性别");
        String realName = c.required("RealName", "请输入真实姓名");
        String birthday = c.str("Birthday");
        try {
            if (LocalDate.parse(birthday).isAfter(LocalDate.now())) throw new ApiError("出生日期不正确");
        } catch (java.time.format.DateTimeParseException e) {
            throw new ApiError("请选择出生日期");
        }
        User u = c.user;
        u.gender = gender;
        u.realName = realName;
        u.birthday = birthday;
        u.isAudit = "1";
        u.auditName = "已完善";
        return Reply.ok("保存成功");
    }

    /** A new token and device ids, then 202 for an incomplete personal profile, else 100. */
    static Reply loggedIn(Call c, User u) {
        startSession(c, u);
        if (u.isPersonal() && !u.profileComplete()) {
            return new Reply(Reply.PROFILE_INCOMPLETE, "请完善个人信息", u.toJson());
        }
        return Reply.ok("登录成功", u.toJson());
    }

    static void startSession(Call c, User u) {
        c.store.issueToken(u);
        u.clientId = c.str("ClientId");
        u.aToken = c.str("AToken");
        u.iToken = c.str("IToken");
    }
}
