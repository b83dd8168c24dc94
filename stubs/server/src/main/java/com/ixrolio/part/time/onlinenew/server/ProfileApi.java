// Part of the backend stand-in: the personal profile: resume, album, schools, job intention, real-name proof and its review.
package com.ixrolio.part.time.onlinenew.server;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ProfileApi {
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which the next sign starts. */
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private ProfileApi() {
    }

    public static void register(Router r) {
        r.post("SearchUserInfo", true, ProfileApi::resume);
        r.post("ModfiyUserInfo", true, ProfileApi::saveResume);
        r.post("SettingUserAvatar", true, ProfileApi::setAvatar);
        r.post("DeleteUserAlbum", true, ProfileApi::deletePhoto);
        r.post("SearchSchool", false, ProfileApi::schools);
        r.post("SearchJobIntentionAndInit", true, ProfileApi::intention);
        r.post("JobIntention", true, ProfileApi::saveIntention);
        r.post("SearchRealNameAuth", true, ProfileApi::realName);
        r.post("ModfiyRealNameAuth", true, ProfileApi::submitRealName);
        r.post("AdminAuditRealName", false, ProfileApi::auditRealName);
    }

    /** The caller's resume with Age and Constellation from Birthday and the album as Photos. */
    static Reply resume(Call c) {
        User u = c.user;
        JSONObject d = new JSONObject();
        d.put("RealName", u.realName);
        d.put("Avatar", u.avatar);
        d.put("Gender", u.gender);
        d.put("Birthday", u.birthday);
        d.put("IsAudit", u.isAudit);
        d.put("ProvinceID", u.provinceId);
        d.put("ProvinceName", u.provinceName);
        d.put("CityID", u.cityId);
        d.put("CityName", u.cityName);
        d.put("AreaID", u.areaId);
        d.put("AreaName", u.areaName);
        d.put("Height", u.height);
        d.put("Weight", u.weight);
        d.put("Email", u.email);
        d.put("QQ", u.qq);
        d.put("UserName", u.mobile.isEmpty() ? u.userName : u.mobile);
        d.put("EducationLevel", u.educationLevel);
        d.put("GraduateSchool", u.graduateSchool);
        d.put("SelfIntroduction", u.selfIntroduction);
        d.put("JobIntention", intentionText(c.store, u));
        d.put("JobExper", u.jobExper);
        putAgeAndSign(d, u);
        d.put("Photos", Reply.array(c.store.photosOf(u), Photo::toJson));
        return Reply.ok("查询成功", d);
    }

    /** Age and Constellation from the user's Birthday ("" without one); the applicant lists show them too. */
    static void putAgeAndSign(JSONObject d, User u) {
        String age = "", sign = "";
        if (!u.birthday.isEmpty()) {
            LocalDate birthday = LocalDate.parse(u.birthday);
            age = String.valueOf(Period.between(birthday, LocalDate.now()).getYears());
            int m = birthday.getMonthValue();
            sign = SIGNS[birthday.getDayOfMonth() < SIGN_START[m - 1] ? m - 1 : m];
        }
        d.put("Age", age);
        d.put("Constellation", sign);
    }

    /** RealName, Gender, Birthday, Height, Weight, AreaID (a district), EducationLevel, GraduateSchool, Email, QQ, Mobile, SelfIntroduction. */
    static Reply saveResume(Call c) {
        String realName = c.required("RealName", "请输入姓名");
        String gender = c.str("Gender");
        if (!gender.equals("1") && !gender.equals("2")) throw new ApiError("请选择性别");
        String birthday = c.required("Birthday", "请选择出生日期");
        try {
            if (LocalDate.parse(birthday).isAfter(LocalDate.now())) throw new ApiError("出生日期不正确");
        } catch (DateTimeParseException e) {
            throw new ApiError("出生日期不正确");
        }
        String height = inRange(c.str("Height"), 100, 250, "身高不正确");
        String weight = inRange(c.str("Weight"), 40, 150, "体重不正确");
        String education = c.str("EducationLevel");
        if (!education.equals("1") && !education.equals("2")) throw new ApiError("请选择学历状态");
        String school = c.str("GraduateSchool");
        if (!school.isEmpty() && !c.store.schools.contains(school)) throw new ApiError("请从列表中选择学校");
        String email = c.str("Email");
        if (!email.isEmpty() && !email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}")) {
            throw new ApiError("邮箱格式不正确");
        }
        String qq = c.str("QQ");
        if (!qq.isEmpty() && !qq.matches("\\d{5,11}")) throw new ApiError("QQ号格式不正确");
        String mobile = c.str("Mobile");
        if (!mobile.matches("1[3-9]\\d{9}")) throw new ApiError("手机号格式不正确");
        User u = c.user;
        // the district with its city and province; "0" (none chosen) keeps the area as it is
        String areaId = c.str("AreaID");
        if (!areaId.isEmpty() && !areaId.equals("0") && !(areaId.matches("\\d{1,9}") && AreaApi.place(u, Integer.parseInt(areaId)))) {
            throw new ApiError("所在地区不存在");
        }
        u.realName = realName;
        u.gender = gender;
        u.birthday = birthday;
        u.height = height;
        u.weight = weight;
        u.educationLevel = education;
        u.graduateSchool = school;
        u.email = email;
        u.qq = qq;
        u.mobile = mobile;
        u.selfIntroduction = c.str("SelfIntroduction");
        return Reply.ok("保存成功");
    }

    /** UserAlbumID of the caller's album becomes the only default photo and the avatar. */
    static Reply setAvatar(Call c) {
        c.store.setAvatar(c.user, ownPhoto(c));
        return Reply.ok("设置成功");
    }

    static Reply deletePhoto(Call c) {
        c.store.deletePhoto(c.user, ownPhoto(c));
        return Reply.ok("删除成功");
    }

    /** [{SchooName}] (the key is spelled so). */
    static Reply schools(Call c) {
        JSONArray a = new JSONArray();
        for (String s : c.store.schools) a.put(new JSONObject().put("SchooName", s));
        return Reply.ok("查询成功", a);
    }

    /** The stored intention (empty when none) plus the job types and the districts of CityName (else of the user's city). */
    static Reply intention(Call c) {
        JobIntent in = c.store.intentions.get(c.user.id);
        if (in == null) in = new JobIntent();
        JSONObject d = new JSONObject();
        d.put("JobType", in.jobType);
        d.put("JobArea", in.jobArea);
        for (int day = 0; day < 7; day++) {
            for (int slot = 0; slot < 3; slot++) d.put(weekKey(day, slot), in.week[day][slot]);
        }
        d.put("Remark", in.remark);
        d.put("BasicJobType", Reply.array(c.store.jobTypes, JobType::toJson));
        String city = c.str("CityName");
        d.put("BasicArea", AreaApi.districtsOf(city.isEmpty() ? c.user.cityName : city));
        return Reply.ok("查询成功", d);
    }

    /** JobType (at most 4 known keys), JobArea (districts, "0" = any), Week11..Week73 (0/1), Remark (at most 140 characters). */
    static Reply saveIntention(Call c) {
        List<String> types = keys(c.str("JobType"));
        if (types.size() > 4) throw new ApiError("最多可选择4项兼职类型");
        for (String t : types) {
            if (jobType(c.store, t) == null) throw new ApiError("兼职类型不存在");
        }
        List<String> areas = keys(c.str("JobArea"));
        for (String a : areas) {
            if (!a.equals("0") && !isDistrict(a)) throw new ApiError("工作区域不存在");
        }
        String remark = c.str("Remark");
        if (remark.length() > 140) throw new ApiError("输入的内容最大不超过140个字符");
        JobIntent in = new JobIntent();
        for (int day = 0; day < 7; day++) {
            for (int slot = 0; slot < 3; slot++) {
                int v = c.integer(weekKey(day, slot), 0);
                if (v != 0 && v != 1) throw new ApiError("时间段数据不正确");
                in.week[day][slot] = v;
            }
        }
        in.jobType = String.join(",", types);
        in.jobArea = String.join(",", areas);
        in.remark = remark;
        c.store.intentions.put(c.user.id, in);
        return Reply.ok("保存成功");
    }

    /** {RealName, IsAudit, AuditName, Remark}; IsAudit "0" when nothing was sent. */
    static Reply realName(Call c) {
        RealNameAuth a = c.store.realNameAuths.get(c.user.id);
        if (a == null) a = new RealNameAuth();
        JSONObject d = new JSONObject();
        d.put("RealName", a.realName);
        d.put("IsAudit", a.isAudit);
        d.put("AuditName", a.auditName());
        d.put("Remark", a.remark);
        return Reply.ok("查询成功", d);
    }

    /** Multipart: RealName, CardNum and the ID photo; the submission waits for review. */
    static Reply submitRealName(Call c) {
        RealNameAuth old = c.store.realNameAuths.get(c.user.id);
        if (old != null && old.isAudit.equals(RealNameAuth.REVIEWING)) throw new ApiError("实名认证正在审核中，请勿重复提交");
        if (old != null && old.isAudit.equals(RealNameAuth.APPROVED)) throw new ApiError("您已通过实名认证");
        String realName = c.required("RealName", "请输入真实姓名");
        String cardNum = c.str("CardNum").toUpperCase();
        if (!validIdNumber(cardNum)) throw new ApiError("身份证号不正确");
        if (c.files.isEmpty()) throw new ApiError("请上传身份证正面照");
        RealNameAuth a = new RealNameAuth();
        a.realName = realName;
        a.cardNum = cardNum;
        for (Upload f : c.files) a.images.add(f.url);
        a.isAudit = RealNameAuth.REVIEWING;
        c.store.realNameAuths.put(c.user.id, a);
        return Reply.ok("提交成功，请等待审核");
    }

    /** Admin only, not used by the app: UserID, IsAudit "2" (approve) or "3" (refuse, with Remark as the reason). */
    static Reply auditRealName(Call c) {
        User u = c.store.user(c.str("UserID"));
        RealNameAuth a = u == null ? null : c.store.realNameAuths.get(u.id);
        if (a == null || !a.isAudit.equals(RealNameAuth.REVIEWING)) throw new ApiError("没有待审核的实名认证");
        String state = auditDecision(c);
        a.isAudit = state;
        a.remark = c.str("Remark");
        if (state.equals(RealNameAuth.APPROVED)) {
            u.idCardNum = a.cardNum;
        }
        return Reply.ok("审核完成");
    }

    /** An admin's decision, IsAudit: "2" approves, "3" refuses and needs Remark, the reason. */
    static String auditDecision(Call c) {
        String state = c.str("IsAudit");
        if (state.equals(RealNameAuth.REFUSED)) {
            if (c.str("Remark").isEmpty()) throw new ApiError("请填写拒绝原因");
        } else if (!state.equals(RealNameAuth.APPROVED)) {
            throw new ApiError("IsAudit 只能是 2（通过）或 3（拒绝）");
        }
        return state;
    }

    /** 18 digits (or 17 and X) with a valid check digit. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** The names of the intention's job types, "、"-joined: the resume's JobIntention. */
    static String intentionText(Store store, User u) {
        JobIntent in = store.intentions.get(u.id);
        if (in == null) return "";
        List<String> names = new ArrayList<>();
        for (String k : keys(in.jobType)) {
            JobType t = jobType(store, k);
            if (t != null) names.add(t.value);
        }
        return String.join("、", names);
    }

    private static boolean isDistrict(String id) {
        return id.matches("\\d{1,9}") && AreaApi.place(new User(0, User.PERSONAL, ""), Integer.parseInt(id));
    }

    private static JobType jobType(Store store, String key) {
        for (JobType t : store.jobTypes) {
            if (t.key.equals(key)) return t;
        }
        return null;
    }

    private static Photo ownPhoto(Call c) {
        Photo p = null;
        try {
            p = c.store.photos.get(Integer.parseInt(c.str("UserAlbumID")));
        } catch (NumberFormatException e) {
            // no such photo
        }
        if (p == null || p.userId != c.user.id) throw new ApiError("图片不存在");
        return p;
    }

    /** "" stays ""; otherwise a whole number from min to max. */
    private static String inRange(String v, int min, int max, String msg) {
        if (v.isEmpty()) return v;
        try {
            int n = Integer.parseInt(v);
            if (n >= min && n <= max) return String.valueOf(n);
        } catch (NumberFormatException e) {
            // falls through to the error
        }
        throw new ApiError(msg);
    }

    /** The distinct non-empty keys of a comma-joined list. */
    private static List<String> keys(String csv) {
        List<String> list = new ArrayList<>();
        for (String k : csv.split(",")) {
            k = k.trim();
            if (!k.isEmpty() && !list.contains(k)) list.add(k);
        }
        return list;
    }

    private static String weekKey(int day, int slot) {
        return "Week" + (day + 1) + (slot + 1);
    }
}
