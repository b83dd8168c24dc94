/*
 * Parses the server's JSON replies into maps and model objects for the screens, and keeps the
 * signed-in user's profile in two places at once. Every parse method builds a fresh map, copies
 * the top-level ApiState and ApiMsg strings into it, then reads the data member, which is an
 * object or an array depending on the reply. A JSONException is logged and whatever was put before
 * it is returned. Login and register store the raw data object, Base64-encoded, under preference
 * file pto_sp and key user_info, and also replace the static AppConfig.mUserModel. The
 * saveSomeUserInfo overloads and getUserInfoFromSavedStr then read that stored entry back, so one
 * of the first two must have run before the others see any profile.
 */
package com.ixrolio.part.time.onlinenew.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;
import com.ixrolio.part.time.onlinenew.model.ChooseCityModel;
import com.ixrolio.part.time.onlinenew.model.CityModel;
import com.ixrolio.part.time.onlinenew.model.DistrictModel;
import com.ixrolio.part.time.onlinenew.model.FriendInfoModel;
import com.ixrolio.part.time.onlinenew.model.FriendModel;
import com.ixrolio.part.time.onlinenew.model.HeadImgModel;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.model.MyApplicationModel;
import com.ixrolio.part.time.onlinenew.model.MySalaryModel;
import com.ixrolio.part.time.onlinenew.model.NewsItemModel;
import com.ixrolio.part.time.onlinenew.model.ProvinceModel;
import com.ixrolio.part.time.onlinenew.model.PtDetailsModel;
import com.ixrolio.part.time.onlinenew.model.PtListItemModel;
import com.ixrolio.part.time.onlinenew.model.PtMgtListItemModel;
import com.ixrolio.part.time.onlinenew.model.SignOutModel;
import com.ixrolio.part.time.onlinenew.model.SttCommentItemModel;
import com.ixrolio.part.time.onlinenew.model.SttListItemModel;
import com.ixrolio.part.time.onlinenew.model.SttPraiseItemModel;
import com.ixrolio.part.time.onlinenew.model.UserModel;
import com.ixrolio.part.time.onlinenew.model.WalletSetInfoModel;
import com.ixrolio.part.time.onlinenew.utils.alipay.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 解析返回JSON数据的工具类
 *
 */
public class ParserUtils {

    /**
     * Reads the top-level state and message, then copies eight wallet fields from the items of the
     * data array into one flat string map. Every value comes from optString, so a missing field
     * becomes an empty string rather than an absent key. When data is missing, is not an array or
     * is empty, the map holds only ApiState and ApiMsg.
     */
    public static Map<String, String> parseSearchWallet(String res) {

        Map<String, String> resultMap = new HashMap<String, String>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));
            // optJSONArray returns null when data is absent or is not an array; the length check
            // below covers both that case and an empty array.
            JSONArray dataArray = jObject.optJSONArray("data");

            if(dataArray != null && dataArray.length() > 0) {

                // All items write the same eight keys, so with several items each one overwrites
                // the last. For example, two items with WalletID 7 and 9 leave "9" in the map.
                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject itemObject = dataArray.optJSONObject(i);

                    resultMap.put("WalletID", itemObject.optString("WalletID"));
                    resultMap.put("UserID", itemObject.optString("UserID"));
                    resultMap.put("UserName", itemObject.optString("UserName"));
                    resultMap.put("RealName", itemObject.optString("RealName"));
                    resultMap.put("CardNum", itemObject.optString("CardNum"));
                    resultMap.put("WalletType", itemObject.optString("WalletType"));
                    resultMap.put("PayName", itemObject.optString("PayName"));
                    resultMap.put("PayAccount", itemObject.optString("PayAccount"));
                }
            }

        } catch (JSONException e) {
            // The map built so far is still returned. When res is not valid JSON nothing has been
            // put, so the caller's get("ApiState") yields null instead of a state string.
            KJLoger.debug("解析解析获取银行卡信息接口数据失败");
        }

        return resultMap;
    }

    /**
     * Returns ApiState, ApiMsg and, when data is a JSON object, its Code field as a string. The
     * map holds no Code key when data is missing or not an object; it holds an empty string when
     * data exists but has no Code.
     */
    public static Map<String, String> parseGetVerification(String res) {

        Map<String, String> resultMap = new HashMap<String, String>();

        JSONObject jObject;

        try {
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            // optJSONObject yields null both when data is missing and when it holds a non-object
            // value, such as an array or a string.
            JSONObject itemObject = jObject.optJSONObject("data");

            if(itemObject != null) {
                resultMap.put("Code", itemObject.optString("Code"));
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取短信验证码接口数据失败");
        }

        return resultMap;
    }


    /**
     * Parses the register reply into the result map and a fresh UserModel, and may persist the raw
     * data object to preferences. The method always replaces AppConfig.mUserModel once res parses,
     * even when data is missing. In that case the global becomes a model with no fields set. Only
     * ApiState and ApiMsg go into the returned map; the user fields live solely on the model.
     */
    public static Map<String, String> parseUserRegister(Context context, String jsonDataSaved, String res) {

        Map<String, String> resultMap = new HashMap<String, String>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));


            JSONObject dataObject = jObject.optJSONObject("data");

            // The model is created before the data check, so a reply without data still overwrites
            // the global user below with this blank model.
            UserModel userModel = new UserModel();

            if(dataObject != null) {

                // Persisting happens only for state "100" and only when data is an object. Any
                // other state fills the in-memory model but leaves the stored user_info entry
                // unchanged.
                if("100".equals(jObject.optString("ApiState"))) {
                    // The whole data object, with any fields beyond those copied below, is stored
                    // as text. getBytes uses the platform default charset, and the readers rebuild
                    // the text with new String, which uses the same default, so the two sides
                    // match.
                    PreferenceHelper.write(context, "pto_sp", "user_info", Base64.encode(dataObject.toString().getBytes()));
                }

                userModel.setUserID(dataObject.optString("UserID"));
                userModel.setUserName(dataObject.optString("UserName"));
                userModel.setToken(dataObject.optString("Token"));
                userModel.setRongToken(dataObject.optString("RongToken"));
                userModel.setRealName(dataObject.optString("RealName"));
                userModel.setAvatar(dataObject.optString("Avatar"));
                userModel.setIsAudit(dataObject.optString("IsAudit"));
                userModel.setAuditName(dataObject.optString("AuditName"));
                userModel.setGender(dataObject.optString("Gender"));
                userModel.setCompanyName(dataObject.optString("CompanyName"));
                userModel.setEmail(dataObject.optString("Email"));
                userModel.setCompanyLogo(dataObject.optString("CompanyLogo"));
                userModel.setCompanyProfile(dataObject.optString("CompanyProfile"));
                userModel.setLinkMan(dataObject.optString("LinkMan"));
                userModel.setLinkPhone(dataObject.optString("LinkPhone"));
                userModel.setProvinceId(dataObject.optString("ProvinceId"));
                userModel.setProvinceName(dataObject.optString("ProvinceName"));
                userModel.setCityId(dataObject.optString("CityId"));
                userModel.setCityName(dataObject.optString("CityName"));
                userModel.setAreaId(dataObject.optString("AreaId"));
                userModel.setAreaName(dataObject.optString("AreaName"));
                userModel.setAddress(dataObject.optString("Address"));
            }

            // Runs after the if block, so AppConfig.mUserModel is replaced on every reply that
            // parses, whatever its state code.
            AppConfig.mUserModel = userModel;

            // Returns the same map as the line after the catch. The early return only skips the
            // fallthrough, so both exits yield identical contents.
            return resultMap;

        } catch (JSONException e) {
            KJLoger.debug("解析用户注册接口数据失败");
        }

        return resultMap;
    }

    /**
     * Same flow as parseUserLogin's register counterpart, parseUserRegister, with two differences:
     * the data object is persisted for state "100" or "202", and a non-empty RongToken on the new
     * global model triggers CommonUtils.saveRongToken and then CommonUtils.connectRongIM with the
     * context passed in. If res fails to parse, neither the global nor the preference entry is
     * touched.
     */
    public static Map<String, String> parseUserLogin(Context context, String res) {

        Map<String, String> resultMap = new HashMap<String, String>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));


            JSONObject dataObject = jObject.optJSONObject("data");

            UserModel userModel = new UserModel();

            if(dataObject != null) {

                // Both codes store data under the same pto_sp and user_info entry that
                // getUserInfoFromSavedStr and the saveSomeUserInfo overloads read later.
                if("100".equals(jObject.optString("ApiState")) || "202".equals(jObject.optString("ApiState"))) {
                    PreferenceHelper.write(context, "pto_sp", "user_info", Base64.encode(dataObject.toString().getBytes()));
                }

                userModel.setUserID(dataObject.optString("UserID"));
                userModel.setUserName(dataObject.optString("UserName"));
                userModel.setToken(dataObject.optString("Token"));
                userModel.setRongToken(dataObject.optString("RongToken"));
                userModel.setRealName(dataObject.optString("RealName"));
                userModel.setAvatar(dataObject.optString("Avatar"));
                userModel.setIsAudit(dataObject.optString("IsAudit"));
                userModel.setAuditName(dataObject.optString("AuditName"));
                userModel.setGender(dataObject.optString("Gender"));
                userModel.setCompanyName(dataObject.optString("CompanyName"));
                userModel.setEmail(dataObject.optString("Email"));
                userModel.setCompanyLogo(dataObject.optString("CompanyLogo"));
                userModel.setCompanyProfile(dataObject.optString("CompanyProfile"));
                userModel.setLinkMan(dataObject.optString("LinkMan"));
                userModel.setLinkPhone(dataObject.optString("LinkPhone"));
                userModel.setProvinceId(dataObject.optString("ProvinceId"));
                userModel.setProvinceName(dataObject.optString("ProvinceName"));
                userModel.setCityId(dataObject.optString("CityId"));
                userModel.setCityName(dataObject.optString("CityName"));
                userModel.setAreaId(dataObject.optString("AreaId"));
                userModel.setAreaName(dataObject.optString("AreaName"));
                userModel.setAddress(dataObject.optString("Address"));
            }

            // This assignment must come before the token check below, which reads the token back
            // through AppConfig.mUserModel instead of the local variable.
            AppConfig.mUserModel = userModel;


            // A missing RongToken reads as an empty string from optString, so TextUtils.isEmpty
            // skips both calls in that case as well as for an explicitly empty value.
            if(!TextUtils.isEmpty(AppConfig.mUserModel.getRongToken())) {
                CommonUtils.saveRongToken(context, AppConfig.mUserModel.getRongToken());
                // The token is saved first and then used to connect; both calls receive the same
                // token string taken from the global model.
                CommonUtils.connectRongIM(context, AppConfig.mUserModel.getRongToken());
            }

            return resultMap;

        } catch (JSONException e) {
            KJLoger.debug("解析用户登录接口数据失败");
        }

        return resultMap;
    }

    /**
     * Sets one field of the stored user JSON and writes the whole object back. The value is stored
     * as a JSON string even when the field originally held a number. If the decoded text is not a
     * JSON object, the JSONException is printed and neither the write nor saveRongUserInfo runs.
     * This method does not itself assign AppConfig.mUserModel; getUserInfoFromSavedStr is the
     * method here that rebuilds it from the stored text.
     */
    public static void saveSomeUserInfo(Context context, String key, String value) {

        // The empty-string fallback covers the case where no user has been stored yet; what
        // happens then depends on Base64.decode and the JSON parse that follows.
        String jsonDataSaved = PreferenceHelper.readString(context, "pto_sp", "user_info", "");
        String userStr = new String(Base64.decode(jsonDataSaved));


        try {
            JSONObject userObj = new JSONObject(userStr);
            // put replaces an existing value under key or adds a new member. A null key makes
            // JSONObject.put throw a JSONException, which the catch below absorbs.
            userObj.put(key, value);

            //重新保存修改后的用户新的信息
            PreferenceHelper.write(context, "pto_sp", "user_info", Base64.encode(userObj.toString().getBytes()));

            // Reached only after the write, so anything it reads from preferences already sees the
            // new value.
            CommonUtils.saveRongUserInfo(context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-pair form of the update. A pair whose key is null or empty is skipped, so callers can
     * pass fewer changes. For example, ("Email", "a@b", "", "x", null, null) writes only Email and
     * leaves every other stored field as it was. All changes are applied to one decoded object and
     * written back once.
     */
    public static void saveSomeUserInfo(Context context, String key1, String value1, String key2, String value2, String key3, String value3) {

        String jsonDataSaved = PreferenceHelper.readString(context, "pto_sp", "user_info", "");
        String userStr = new String(Base64.decode(jsonDataSaved));


        try {
            JSONObject userObj = new JSONObject(userStr);

            // TextUtils.isEmpty treats null and "" alike, so either marks the pair as unused. A
            // non-empty key with a null value is still passed to put.
            if(!TextUtils.isEmpty(key1)) {
                userObj.put(key1, value1);
            }

            if(!TextUtils.isEmpty(key2)) {
                userObj.put(key2, value2);
            }

            if(!TextUtils.isEmpty(key3)) {
                userObj.put(key3, value3);
            }

            //重新保存修改后的用户新的信息
            PreferenceHelper.write(context, "pto_sp", "user_info", Base64.encode(userObj.toString().getBytes()));

            CommonUtils.saveRongUserInfo(context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Five-pair form with the same rules as the three-pair overload: empty or null keys are
     * skipped, and the merged object is written back in one step. A later pair with the same key
     * as an earlier one wins, because both puts land on the same JSONObject. Examples are (key1
     * "Gender" = "1", key4 "Gender" = "2"), which store "2".
     */
    public static void saveSomeUserInfo(Context context, String key1, String value1, String key2, String value2,
                                        String key3, String value3, String key4, String value4, String key5, String value5) {

        String jsonDataSaved = PreferenceHelper.readString(context, "pto_sp", "user_info", "");
        // The stored entry is decoded to text before parsing; if the decoded text is not a JSON
        // object, the catch below prints the trace and the stored entry stays as it was.
        String dataSaved = new String(Base64.decode(jsonDataSaved));

        try {
            JSONObject userObj = new JSONObject(dataSaved);

            if(!TextUtils.isEmpty(key1)) {
                userObj.put(key1, value1);
            }

            if(!TextUtils.isEmpty(key2)) {
                userObj.put(key2, value2);
            }

            if(!TextUtils.isEmpty(key3)) {
                userObj.put(key3, value3);
            }

            if(!TextUtils.isEmpty(key4)) {
                userObj.put(key4, value4);
            }

            if(!TextUtils.isEmpty(key5)) {
                userObj.put(key5, value5);
            }

            //重新保存修改后的用户新的信息
            PreferenceHelper.write(context, "pto_sp", "user_info", Base64.encode(userObj.toString().getBytes()));

            CommonUtils.saveRongUserInfo(context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Thirteen-pair form of the same update. It follows the same skip-empty-key, later-pair-wins
     * and write-once rules as the smaller overloads, then calls saveRongUserInfo. A failed parse
     * of the stored text aborts before any put, so no partial change is written.
     */
    public static void saveSomeUserInfo(Context context, String key1, String value1, String key2, String value2,
                                        String key3, String value3, String key4, String value4, String key5, String value5,
                                        String key6, String value6, String key7, String value7, String key8, String value8,
                                        String key9, String value9, String key10, String value10, String key11, String value11,
                                        String key12, String value12, String key13, String value13) {

        String jsonDataSaved = PreferenceHelper.readString(context, "pto_sp", "user_info", "");
        String dataSaved = new String(Base64.decode(jsonDataSaved));

        try {
            JSONObject userObj = new JSONObject(dataSaved);

            // Each pair is checked on its own, so any mix of used and unused slots is allowed;
            // only the non-empty keys reach the JSON object.
            if(!TextUtils.isEmpty(key1)) {
                userObj.put(key1, value1);
            }

            if(!TextUtils.isEmpty(key2)) {
                userObj.put(key2, value2);
            }

            if(!TextUtils.isEmpty(key3)) {
                userObj.put(key3, value3);
            }

            if(!TextUtils.isEmpty(key4)) {
                userObj.put(key4, value4);
            }

            if(!TextUtils.isEmpty(key5)) {
                userObj.put(key5, value5);
            }

            if(!TextUtils.isEmpty(key6)) {
                userObj.put(key6, value6);
            }

            if(!TextUtils.isEmpty(key7)) {
                userObj.put(key7, value7);
            }

            if(!TextUtils.isEmpty(key8)) {
                userObj.put(key8, value8);
            }

            if(!TextUtils.isEmpty(key9)) {
                userObj.put(key9, value9);
            }

            if(!TextUtils.isEmpty(key10)) {
                userObj.put(key10, value10);
            }

            if(!TextUtils.isEmpty(key11)) {
                userObj.put(key11, value11);
            }

            if(!TextUtils.isEmpty(key12)) {
                userObj.put(key12, value12);
            }

            if(!TextUtils.isEmpty(key13)) {
                userObj.put(key13, value13);
            }

            //重新保存修改后的用户新的信息
            PreferenceHelper.write(context, "pto_sp", "user_info", Base64.encode(userObj.toString().getBytes()));

            CommonUtils.saveRongUserInfo(context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a UserModel from the stored user_info entry and, on a successful parse, installs it
     * as AppConfig.mUserModel. Missing fields become empty strings through optString. A model is
     * always returned, never null, but which path produced it decides whether the global was
     * updated.
     */
    public static UserModel getUserInfoFromSavedStr(Context context) {

        String savedStr = PreferenceHelper.readString(context, "pto_sp", "user_info", "");

        UserModel userModel = new UserModel();

        String userStr = new String(Base64.decode(savedStr));
        // An empty decoded text returns the blank model early, without touching
        // AppConfig.mUserModel, so any model already held there stays in place.
        if(TextUtils.isEmpty(userStr)) {
            return userModel;
        }

        JSONObject jObject;


        try {
            // Text that is not a JSON object throws here; the catch prints the trace and returns
            // the still-blank model, again leaving the global unchanged.
            jObject = new JSONObject(userStr);

            userModel.setUserID(jObject.optString("UserID"));
            userModel.setUserName(jObject.optString("UserName"));
            userModel.setToken(jObject.optString("Token"));
            userModel.setRongToken(jObject.optString("RongToken"));
            userModel.setRealName(jObject.optString("RealName"));
            userModel.setAvatar(jObject.optString("Avatar"));
            userModel.setIsAudit(jObject.optString("IsAudit"));
            userModel.setAuditName(jObject.optString("AuditName"));
            userModel.setGender(jObject.optString("Gender"));
            userModel.setCompanyName(jObject.optString("CompanyName"));
            userModel.setEmail(jObject.optString("Email"));
            userModel.setCompanyLogo(jObject.optString("CompanyLogo"));
            userModel.setCompanyProfile(jObject.optString("CompanyProfile"));
            userModel.setLinkMan(jObject.optString("LinkMan"));
            userModel.setLinkPhone(jObject.optString("LinkPhone"));
            userModel.setProvinceId(jObject.optString("ProvinceId"));
            userModel.setProvinceName(jObject.optString("ProvinceName"));
            userModel.setCityId(jObject.optString("CityId"));
            userModel.setCityName(jObject.optString("CityName"));
            userModel.setAreaId(jObject.optString("AreaId"));
            userModel.setAreaName(jObject.optString("AreaName"));
            userModel.setAddress(jObject.optString("Address"));

            // Only this success path replaces the global, so after a saveSomeUserInfo call this
            // method is the one shown here that brings the in-memory model back in line with
            // storage.
            AppConfig.mUserModel = userModel;

            return userModel;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userModel;
    }


    /**
     * Reads only the top-level ApiState and ApiMsg. Any data member in the reply is ignored, and
     * unparsable input returns an empty map.
     */
    public static Map<String, String> parsePerfectInfo(String res) {

        Map<String, String> resultMap = new HashMap<String, String>();

        JSONObject jObject;

        try {
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

        } catch (JSONException e) {
            KJLoger.debug("解析完善用户资料接口数据失败");
        }

        return resultMap;
    }


    /**
     * General reader for replies whose callers need only the state code and message. It matches
     * parsePerfectInfo apart from the log text.
     */
    public static Map<String, String> parseStateMsg(String res) {

        Map<String, String> resultMap = new HashMap<String, String>();

        JSONObject jObject = null;

        try {
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

        } catch (JSONException e) {
            KJLoger.debug("解析共有的状态码和状态描述数据失败");
        }

        return resultMap;
    }

    /**
     * Copies the resume fields of the data object into an Object-valued map as strings, plus a
     * list of HeadImgModel entries under headImgModelList. When data is not an object, only
     * ApiState and ApiMsg are present. Callers must cast each value: the fields are String and the
     * album entry is a List of HeadImgModel.
     */
    public static Map<String, Object> parsePersonalResume(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));
            // The ID keys here are spelled ProvinceID, CityID and AreaID, unlike the ProvinceId
            // style of the UserModel setters used in the login parsers.
            JSONObject dataJsonObject = jObject.optJSONObject("data");
            if(dataJsonObject!=null){
                resultMap.put("RealName",dataJsonObject.optString("RealName"));
                resultMap.put("Avatar",dataJsonObject.optString("Avatar"));
                resultMap.put("Gender",dataJsonObject.optString("Gender"));
                resultMap.put("Birthday",dataJsonObject.optString("Birthday"));
                resultMap.put("IsAudit",dataJsonObject.optString("IsAudit"));
                resultMap.put("ProvinceID",dataJsonObject.optString("ProvinceID"));
                resultMap.put("ProvinceName",dataJsonObject.optString("ProvinceName"));
                resultMap.put("CityID",dataJsonObject.optString("CityID"));
                resultMap.put("CityName",dataJsonObject.optString("CityName"));
                resultMap.put("AreaID",dataJsonObject.optString("AreaID"));
                resultMap.put("AreaName",dataJsonObject.optString("AreaName"));
                resultMap.put("Height",dataJsonObject.optString("Height"));
                resultMap.put("Weight",dataJsonObject.optString("Weight"));
                resultMap.put("Email",dataJsonObject.optString("Email"));
                resultMap.put("QQ",dataJsonObject.optString("QQ"));
                resultMap.put("UserName",dataJsonObject.optString("UserName"));
                resultMap.put("EducationLevel",dataJsonObject.optString("EducationLevel"));
                resultMap.put("GraduateSchool",dataJsonObject.optString("GraduateSchool"));
                resultMap.put("SelfIntroduction",dataJsonObject.optString("SelfIntroduction"));
                resultMap.put("JobIntention",dataJsonObject.optString("JobIntention"));
                resultMap.put("JobExper",dataJsonObject.optString("JobExper"));
                resultMap.put("Age", dataJsonObject.optString("Age"));
                resultMap.put("Constellation", dataJsonObject.optString("Constellation"));

                // 个人相册头像列表
                JSONArray photosJsonArray = dataJsonObject.optJSONArray("Photos");
                // The list is created whether or not Photos holds entries, so headImgModelList is
                // present as an empty list when data exists but has no photos.
                List<HeadImgModel> headImgModelList = new ArrayList<>();

                if(photosJsonArray != null && photosJsonArray.length() > 0) {

                    for(int i = 0; i < photosJsonArray.length(); i++) {
                        // getJSONObject throws a JSONException for an element that is not an
                        // object. That ends the whole parse, and the map is returned without
                        // headImgModelList, although the string fields above remain.
                        JSONObject jsonObject = photosJsonArray.getJSONObject(i);
                        HeadImgModel headImgModel = new HeadImgModel();
                        headImgModel.setUserAlbumID(jsonObject.optString("UserAlbumID"));
                        headImgModel.setAvatar(jsonObject.optString("Avatar"));
                        headImgModel.setIsDefault(jsonObject.optString("IsDefault"));

                        headImgModelList.add(headImgModel);
                    }
                }

                // Put after the loop, so the key appears only when every photo element was read
                // without an exception.
                resultMap.put("headImgModelList", headImgModelList);
            }

        }catch (JSONException e) {
            KJLoger.debug("解析获取个人简历接口数据失败");
        }
        return resultMap;
    }

    /**
     * Builds two views of the data array: schoolList, the school names in server order, and
     * schoolMap, each name mapped to the full JSON text of its item. Callers can show the list and
     * then look up the chosen name's raw record. When data is missing or empty, neither key is
     * put, so both read as null.
     */
    public static Map<String, Object> parseGetSchoolList(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));
            JSONArray dataJsonArray = jObject.optJSONArray("data");
            if(dataJsonArray!=null && dataJsonArray.length() > 0){

                Map<String,String> schoolMap = new HashMap<>();
                List<String> schoolList = new ArrayList<String>();

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject dataJson = (JSONObject) dataJsonArray.get(i);
                    // The field name is read exactly as SchooName; a reply using any other
                    // spelling yields empty names through optString.
                    String schoolName = dataJson.optString("SchooName");
                    schoolList.add(schoolName);

                    // Duplicate names keep both entries in schoolList, but the map keeps only the
                    // later item. For example, two items named "A" with IDs 1 and 2 give a list of
                    // [A, A] and a map entry A pointing at the ID 2 record.
                    schoolMap.put(schoolName, dataJson.toString());
                }

                // Both keys are put together, so callers can rely on schoolMap existing whenever
                // schoolList does.
                resultMap.put("schoolList",schoolList);
                resultMap.put("schoolMap",schoolMap);
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取学校列表接口数据失败");
        }
        return resultMap;
    }

    /**
     * Turns the three-level data array (provinces, each with cities in its own data array, each
     * with districts in a further data array) into a ProvinceModel tree. It also produces a flat
     * allCityList of every kept city across all provinces, in server order. provinceModelList and
     * allCityList are both put even when empty, unless a JSONException cuts the parse short.
     */
    public static Map<String, Object> parseGetAreaList(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONArray dataJsonArray = jObject.optJSONArray("data");
            List<ProvinceModel> provinceModelList = new ArrayList<>();
            List<CityModel> allCityList = new ArrayList<>();

            if(dataJsonArray != null && dataJsonArray.length() > 0) {

                for(int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject provinceJson = (JSONObject)dataJsonArray.get(i);
                    // optInt yields 0 for a missing or non-numeric ProvinceID, and that value is
                    // boxed into the Integer the model takes.
                    Integer provinceId = provinceJson.optInt("ProvinceID");
                    String provinceName = provinceJson.optString("ProvinceName");

                    //跳过港澳台
                    if(!TextUtils.isEmpty(provinceName) && (provinceName.contains("香港") || provinceName.contains("澳门") || provinceName.contains("台湾"))) {
                        // A skipped province adds nothing to provinceModelList or allCityList, so
                        // its cities are missing from both results.
                        continue;
                    }

                    ProvinceModel provinceModel = new ProvinceModel();
                    provinceModel.setProvinceId(provinceId);
                    provinceModel.setProvinceName(provinceName);

                    JSONArray cityJsonArray = provinceJson.optJSONArray("data");

                    // A province whose data array is missing or empty is dropped entirely, not
                    // kept with an empty city list.
                    if(cityJsonArray != null && cityJsonArray.length() > 0) {
                        List<CityModel> cityModelList = new ArrayList<>();

                        for(int j = 0; j < cityJsonArray.length(); j++) {
                            JSONObject cityJson = (JSONObject)cityJsonArray.get(j);
                            Integer cityId = cityJson.optInt("CityID");
                            String cityName = cityJson.optString("CityName");

                            CityModel cityModel = new CityModel();
                            cityModel.setCityId(cityId);
                            cityModel.setCityName(cityName);

                            JSONArray districtJsonArray = cityJson.optJSONArray("data");

                            // A city with no districts is added to neither the province's city
                            // list nor allCityList, so each kept city has at least one district.
                            if(districtJsonArray != null && districtJsonArray.length() > 0) {
                                List<DistrictModel> districtModelList = new ArrayList<>();

                                for(int k = 0; k < districtJsonArray.length(); k++) {
                                    JSONObject districtJson = (JSONObject)districtJsonArray.get(k);
                                    Integer districtId = districtJson.optInt("AreaID");
                                    String districtName = districtJson.optString("AreaName");

                                    DistrictModel districtModel = new DistrictModel();
                                    districtModel.setDistrictId(districtId);
                                    districtModel.setDistrictName(districtName);

                                    districtModelList.add(districtModel);
                                }
                                cityModel.setDistrictModelList(districtModelList);
                                cityModelList.add(cityModel);
                                // The same CityModel instance goes into both lists, so changes
                                // made through one list are visible through the other.
                                allCityList.add(cityModel);
                            }
                        }
                        // A province is kept whenever its data array is non-empty, even if every
                        // city was dropped. For example, a province with two cities, neither
                        // having districts, is added with an empty city list.
                        provinceModel.setCityModelList(cityModelList);
                        provinceModelList.add(provinceModel);
                    }
                }
            }

            // These puts follow the loops, so a JSONException during the walk, such as an element
            // that cannot be read, leaves both keys absent instead of holding partial lists.
            resultMap.put("provinceModelList", provinceModelList);
            resultMap.put("allCityList", allCityList);

        } catch (JSONException e) {
            KJLoger.debug("解析获取省市区列表接口数据失败");
        }

        return resultMap;
    }


    /**
     * Builds the placeholder entry with key "0" that the basic-data lists put ahead of the
     * server's options. isChosen sets whether it starts selected. A new instance is made on every
     * call, so lists never share it.
     */
    public static BasicDataModel getExtraFirstModel(boolean isChosen) {

        //构造一个 不限 的对象
        BasicDataModel extraFirstModel = new BasicDataModel();
        extraFirstModel.setKey("0");
        extraFirstModel.setValue("不限");
        extraFirstModel.setChosen(isChosen);

        return extraFirstModel;
    }

    /**
     * Converts the array under key in jObject into BasicDataModel items with Key and Value, each
     * starting unselected. With needExtraFirst set, the placeholder from getExtraFirstModel goes
     * first with its selection set by isChosen. For example, Gender with two server items and
     * (true, true) gives three entries, the placeholder selected and the other two not.
     */
    public static ArrayList<BasicDataModel> getSpecialBasicList(JSONObject jObject, String key,
                                                                boolean needExtraFirst, boolean isChosen) {

        ArrayList<BasicDataModel> basicModelList = new ArrayList<>();

        JSONArray dataArray = jObject.optJSONArray(key);

        // A missing or non-array member returns an empty list, and in that case no placeholder is
        // added even when needExtraFirst is true.
        if(dataArray != null) {

            if(needExtraFirst) {
                basicModelList.add(getExtraFirstModel(isChosen));
            }

            try {
                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject itemObject = (JSONObject) dataArray.get(i);

                    BasicDataModel basicDataModel = new BasicDataModel();
                    basicDataModel.setKey(itemObject.optString("Key"));
                    basicDataModel.setValue(itemObject.optString("Value"));

                    //for JobType
                    if("JobType".equals(key)) {
                        // Only the JobType list also copies UnitName; the other keys leave that
                        // field unset on their models.
                        basicDataModel.setUnitName(itemObject.optString("UnitName"));
                    }

                    // Server items always start unselected, so at most the placeholder is
                    // preselected when the list is first built.
                    basicDataModel.setChosen(false);
                    basicModelList.add(basicDataModel);
                }
            } catch (JSONException e) {
                // Returns null instead of the partial list, so a caller that puts the result
                // straight into a map stores null under that key.
                return null;
            }
        }

        return basicModelList;
    }

    /**
     * Same as getSpecialBasicList, except that each item's key and value come from AreaID and
     * AreaName instead of Key and Value, and no UnitName is read. An absent member again gives an
     * empty list without the placeholder, and a read failure gives null.
     */
    public static ArrayList<BasicDataModel> getAreaBasicList(JSONObject jObject, String key,
                                                                boolean needExtraFirst, boolean isChosen) {

        ArrayList<BasicDataModel> basicModelList = new ArrayList<>();

        JSONArray dataArray = jObject.optJSONArray(key);

        if(dataArray != null) {

            if(needExtraFirst) {
                basicModelList.add(getExtraFirstModel(isChosen));
            }

            try {
                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject itemObject = (JSONObject) dataArray.get(i);

                    BasicDataModel basicDataModel = new BasicDataModel();
                    // AreaID is kept as a string here, though parseGetAreaList reads the same kind
                    // of ID through optInt.
                    basicDataModel.setKey(itemObject.optString("AreaID"));
                    basicDataModel.setValue(itemObject.optString("AreaName"));

                    basicDataModel.setChosen(false);
                    basicModelList.add(basicDataModel);
                }
            } catch (JSONException e) {
                return null;
            }
        }

        return basicModelList;
    }


    /**
     * Builds the option lists from the data object into eight keys of the result map, each holding
     * an ArrayList of BasicDataModel or null. When data is not an object, only ApiState and ApiMsg
     * are present.
     */
    public static Map<String, Object> parsePtBasicData(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");

            if(dataObject != null) {

                // SettlementType, JobType, Sort, FeedbackType and Unit are built without the
                // placeholder, so index 0 is the first server option.
                ArrayList<BasicDataModel> settleTypeModelList = getSpecialBasicList(dataObject,
                        "SettlementType", false, false);
                resultMap.put("settleTypeModelList", settleTypeModelList);

                // Gender, Slot and WorkCycle get the placeholder at index 0, already selected, so
                // these three lists start on it.
                ArrayList<BasicDataModel> genderModelList = getSpecialBasicList(dataObject,
                        "Gender", true, true);
                resultMap.put("genderModelList", genderModelList);

                ArrayList<BasicDataModel> workingHoursModelList = getSpecialBasicList(dataObject,
                        "Slot", true, true);
                resultMap.put("workingHoursModelList", workingHoursModelList);

                ArrayList<BasicDataModel> workingPeriodModelList = getSpecialBasicList(dataObject,
                        "WorkCycle", true, true);
                resultMap.put("workingPeriodModelList", workingPeriodModelList);

                ArrayList<BasicDataModel> ptTypeModelList = getSpecialBasicList(dataObject,
                        "JobType", false, false);
                resultMap.put("ptTypeModelList", ptTypeModelList);

                ArrayList<BasicDataModel> sortModelList = getSpecialBasicList(dataObject,
                        "Sort", false, false);
                resultMap.put("sortModelList", sortModelList);

                ArrayList<BasicDataModel> fbTypeModelList = getSpecialBasicList(dataObject,
                        "FeedbackType", false, false);
                resultMap.put("fbTypeModelList", fbTypeModelList);

                ArrayList<BasicDataModel> unitModelList = getSpecialBasicList(dataObject,
                        "Unit", false, false);
                resultMap.put("unitModelList", unitModelList);
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取兼职基础数据失败");
        }
        return resultMap;
    }

    /**
     * Same lists as parsePtBasicData, plus areaModelList built from the Area member through
     * getAreaBasicList, with a preselected placeholder.
     */
    public static Map<String, Object> parseSearchBasicData(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");

            if(dataObject != null) {

                ArrayList<BasicDataModel> settleTypeModelList = getSpecialBasicList(dataObject,
                        "SettlementType", false, false);
                resultMap.put("settleTypeModelList", settleTypeModelList);

                ArrayList<BasicDataModel> genderModelList = getSpecialBasicList(dataObject,
                        "Gender", true, true);
                resultMap.put("genderModelList", genderModelList);

                ArrayList<BasicDataModel> workingHoursModelList = getSpecialBasicList(dataObject,
                        "Slot", true, true);
                resultMap.put("workingHoursModelList", workingHoursModelList);

                ArrayList<BasicDataModel> workingPeriodModelList = getSpecialBasicList(dataObject,
                        "WorkCycle", true, true);
                resultMap.put("workingPeriodModelList", workingPeriodModelList);

                ArrayList<BasicDataModel> ptTypeModelList = getSpecialBasicList(dataObject,
                        "JobType", false, false);
                resultMap.put("ptTypeModelList", ptTypeModelList);

                // If Area is absent, areaModelList is an empty list, not null, because
                // getAreaBasicList returns null only when reading an element fails.
                ArrayList<BasicDataModel> areaModelList = getAreaBasicList(dataObject,
                        "Area", true, true);
                resultMap.put("areaModelList", areaModelList);

                ArrayList<BasicDataModel> sortModelList = getSpecialBasicList(dataObject,
                        "Sort", false, false);
                resultMap.put("sortModelList", sortModelList);

                ArrayList<BasicDataModel> fbTypeModelList = getSpecialBasicList(dataObject,
                        "FeedbackType", false, false);
                resultMap.put("fbTypeModelList", fbTypeModelList);

                ArrayList<BasicDataModel> unitModelList = getSpecialBasicList(dataObject,
                        "Unit", false, false);
                resultMap.put("unitModelList", unitModelList);
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取兼职基础数据查询职位信息失败");
        }
        return resultMap;
    }

    /**
     * Copies JobType, JobArea and Remark as strings, and the 21 keys Week11 through Week73 (first
     * digit 1 to 7, second 1 to 3) as boxed Integer values. Callers must cast the Week values to
     * Integer, not String. When data is not an object, none of these keys exist.
     */
    public static Map<String,Object> parseGetJobIntent(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));
            JSONObject dataJsonObject = jObject.optJSONObject("data");
            if(dataJsonObject!=null){

                resultMap.put("JobType",dataJsonObject.optString("JobType"));
                resultMap.put("JobArea",dataJsonObject.optString("JobArea"));
                // optInt returns 0 when the member is missing or not numeric, so an absent Week
                // value reads the same as an explicit 0.
                resultMap.put("Week11",dataJsonObject.optInt("Week11"));
                resultMap.put("Week12",dataJsonObject.optInt("Week12"));
                resultMap.put("Week13",dataJsonObject.optInt("Week13"));
                resultMap.put("Week21",dataJsonObject.optInt("Week21"));
                resultMap.put("Week22",dataJsonObject.optInt("Week22"));
                resultMap.put("Week23",dataJsonObject.optInt("Week23"));
                resultMap.put("Week31",dataJsonObject.optInt("Week31"));
                resultMap.put("Week32",dataJsonObject.optInt("Week32"));
                resultMap.put("Week33",dataJsonObject.optInt("Week33"));
                resultMap.put("Week41",dataJsonObject.optInt("Week41"));
                resultMap.put("Week42",dataJsonObject.optInt("Week42"));
                resultMap.put("Week43",dataJsonObject.optInt("Week43"));
                resultMap.put("Week51",dataJsonObject.optInt("Week51"));
                resultMap.put("Week52",dataJsonObject.optInt("Week52"));
                resultMap.put("Week53",dataJsonObject.optInt("Week53"));
                resultMap.put("Week61",dataJsonObject.optInt("Week61"));
                resultMap.put("Week62",dataJsonObject.optInt("Week62"));
                resultMap.put("Week63",dataJsonObject.optInt("Week63"));
                resultMap.put("Week71",dataJsonObject.optInt("Week71"));
                resultMap.put("Week72",dataJsonObject.optInt("Week72"));
                resultMap.put("Week73",dataJsonObject.optInt("Week73"));
                resultMap.put("Remark",dataJsonObject.optString("Remark"));
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取兼职意向接口数据失败");
        }
        return resultMap;
    }

    /**
     * Does what parseGetJobIntent does, and additionally builds ptTypeModelList from BasicJobType
     * and areaModelList from BasicArea. Both are nested inside the same data object.
     */
    public static Map<String, Object> parseGetJobIntentAndData(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));
            JSONObject dataJsonObject = jObject.optJSONObject("data");
            if(dataJsonObject!=null){

                resultMap.put("JobType",dataJsonObject.optString("JobType"));
                resultMap.put("JobArea",dataJsonObject.optString("JobArea"));
                resultMap.put("Week11",dataJsonObject.optInt("Week11"));
                resultMap.put("Week12",dataJsonObject.optInt("Week12"));
                resultMap.put("Week13",dataJsonObject.optInt("Week13"));
                resultMap.put("Week21",dataJsonObject.optInt("Week21"));
                resultMap.put("Week22",dataJsonObject.optInt("Week22"));
                resultMap.put("Week23",dataJsonObject.optInt("Week23"));
                resultMap.put("Week31",dataJsonObject.optInt("Week31"));
                resultMap.put("Week32",dataJsonObject.optInt("Week32"));
                resultMap.put("Week33",dataJsonObject.optInt("Week33"));
                resultMap.put("Week41",dataJsonObject.optInt("Week41"));
                resultMap.put("Week42",dataJsonObject.optInt("Week42"));
                resultMap.put("Week43",dataJsonObject.optInt("Week43"));
                resultMap.put("Week51",dataJsonObject.optInt("Week51"));
                resultMap.put("Week52",dataJsonObject.optInt("Week52"));
                resultMap.put("Week53",dataJsonObject.optInt("Week53"));
                resultMap.put("Week61",dataJsonObject.optInt("Week61"));
                resultMap.put("Week62",dataJsonObject.optInt("Week62"));
                resultMap.put("Week63",dataJsonObject.optInt("Week63"));
                resultMap.put("Week71",dataJsonObject.optInt("Week71"));
                resultMap.put("Week72",dataJsonObject.optInt("Week72"));
                resultMap.put("Week73",dataJsonObject.optInt("Week73"));
                resultMap.put("Remark",dataJsonObject.optString("Remark"));



                //解析服务器返回的全局基础数据
                JSONArray jobTypeJsonArray = dataJsonObject.optJSONArray("BasicJobType");
                // Unlike getSpecialBasicList, this list gets no placeholder and does not copy
                // UnitName.
                List<BasicDataModel> ptTypeModelList = new ArrayList<>();

                if(jobTypeJsonArray != null && jobTypeJsonArray.length() > 0) {
                    for(int j = 0; j < jobTypeJsonArray.length(); j++) {
                        // A non-object element throws a JSONException, which ends the parse. The
                        // intent fields above stay in the map, but neither list key is put.
                        JSONObject tempJson = jobTypeJsonArray.getJSONObject(j);
                        BasicDataModel ptTypeModel = new BasicDataModel();
                        ptTypeModel.setKey(tempJson.optString("Key"));
                        ptTypeModel.setValue(tempJson.optString("Value"));
                        ptTypeModel.setChosen(false);

                        ptTypeModelList.add(ptTypeModel);
                    }

                    resultMap.put("ptTypeModelList", ptTypeModelList);
                }

                else {
                    // An absent or empty BasicJobType is stored as an explicit null, so callers
                    // must null-check instead of testing for an empty list.
                    resultMap.put("ptTypeModelList", null);
                }


                JSONArray areaJsonArray = dataJsonObject.optJSONArray("BasicArea");
                List<BasicDataModel> areaModelList = new ArrayList<>();

                // The placeholder is added before the server areas and is not selected, unlike the
                // preselected area placeholder of parseSearchBasicData.
                BasicDataModel extraFirstModel = getExtraFirstModel(false);
                areaModelList.add(extraFirstModel);


                if(areaJsonArray != null && areaJsonArray.length() > 0) {
                    for(int j = 0; j < areaJsonArray.length(); j++) {
                        JSONObject tempJson = areaJsonArray.getJSONObject(j);
                        BasicDataModel areaModel = new BasicDataModel();
                        areaModel.setKey(tempJson.optString("AreaID"));
                        areaModel.setValue(tempJson.optString("AreaName"));
                        areaModel.setChosen(false);

                        areaModelList.add(areaModel);
                    }

                    // With three server areas, the stored list has four entries: the placeholder
                    // at index 0, then the areas in server order.
                    resultMap.put("areaModelList", areaModelList);
                }

                else {
                    // When BasicArea is absent or empty, null is stored and the placeholder list
                    // just built is discarded.
                    resultMap.put("areaModelList", null);
                }
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取兼职意向和基础数据接口数据失败");
        }
        return resultMap;
    }

    /**
     * Selects the first data item whose WalletType is "1" and stores it as one WalletSetInfoModel
     * under walletSetInfoModel. Items of any other type are ignored. A missing or empty data array
     * stores null under that key.
     */
    public static Map<String, Object> parseGetPerWalletSet(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));
            JSONArray dataJsonArray = jObject.optJSONArray("data");
            List<WalletSetInfoModel> walletSetInfoModelList = new ArrayList<>();

            if(dataJsonArray != null && dataJsonArray.length() > 0) {

                // One model is created before the loop, so if no item matches, an unfilled model
                // is still stored, not null.
                WalletSetInfoModel walletSetInfoModel = new WalletSetInfoModel();

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject dataJson = (JSONObject) dataJsonArray.get(i);

                    // optString never returns null, so calling equals directly is fine even when
                    // WalletType is missing; a missing WalletType reads as an empty string and the
                    // item is skipped.
                    if (!dataJson.optString("WalletType").equals("1")) continue;

                        // WalletID and IsDefault are read as ints, 0 when missing, while every
                        // other field stays a string.
                        walletSetInfoModel.setWalletId(dataJson.optInt("WalletID"));
                        walletSetInfoModel.setUserId(dataJson.optString("UserID"));
                        walletSetInfoModel.setUserName(dataJson.optString("UserName"));
                        walletSetInfoModel.setRealName(dataJson.optString("RealName"));
                        walletSetInfoModel.setCardNum(dataJson.optString("CardNum"));
                        walletSetInfoModel.setWalletType(dataJson.optString("WalletType"));
                        walletSetInfoModel.setPayName(dataJson.optString("PayName"));
                        walletSetInfoModel.setPayAccount(dataJson.optString("PayAccount"));
                        walletSetInfoModel.setIsDefault(dataJson.optInt("IsDefault"));
                        // Stops at the first match, so for items with types ["2", "1", "1"] the
                        // model takes the second item's values.
                        break;

                }
                resultMap.put("walletSetInfoModel",walletSetInfoModel);

            }else{
                resultMap.put("walletSetInfoModel",null);
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取用户钱包设置接口数据失败");
        }
        return resultMap;
    }


    /**
     * Copies the audit status, its name and the two card image fields (CardFace and CardFace_T)
     * from the data object. Those four keys are absent when data is not an object.
     */
    public static Map<String, String> parseCompanyAuth(String res){
        Map<String,String> resultMap = new HashMap<String, String>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");
            if(dataObject!=null){

                resultMap.put("IsAudit",dataObject.optString("IsAudit"));
                resultMap.put("AuditName",dataObject.optString("AuditName"));
                resultMap.put("CardFace",dataObject.optString("CardFace"));
                resultMap.put("CardFace_T",dataObject.optString("CardFace_T"));
            }

        }catch (JSONException e) {
            KJLoger.debug("解析企业认证接口数据失败");
        }
        return resultMap;
    }

    /**
     * Builds a PtMgtListItemModel for each item of the data array, mostly as strings, and puts the
     * list under ptManageListModelList. A missing or empty array stores null there, so the list is
     * never empty when present.
     */
    public static Map<String, Object> parseGetPtManageList(String res){

        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;

        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONArray dataJsonArray = jObject.optJSONArray("data");
            List<PtMgtListItemModel> ptManageListModelList = new ArrayList<>();

            if(dataJsonArray != null && dataJsonArray.length() > 0) {

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    PtMgtListItemModel ptManageListModel = new PtMgtListItemModel();

                    JSONObject dataJson = (JSONObject) dataJsonArray.get(i);

                    ptManageListModel.setJobID(dataJson.optString("JobID"));
                    ptManageListModel.setJobTypeName(dataJson.optString("JobTypeName"));
                    ptManageListModel.setLogoColor(dataJson.optString("LogoColor"));
                    ptManageListModel.setJobTitle(dataJson.optString("JobTitle"));
                    ptManageListModel.setUnitName(dataJson.optString("UnitName"));
                    ptManageListModel.setAmount(dataJson.optString("Amount"));
                    ptManageListModel.setAreaName(dataJson.optString("AreaName"));
                    // The server field is named Createdt, with a lowercase dt, even though the
                    // setter is setCreateDt.
                    ptManageListModel.setCreateDt(dataJson.optString("Createdt"));

                    ptManageListModel.setEnrollment(dataJson.optString("Enrollment"));
                    ptManageListModel.setAuditNum(dataJson.optString("AuditNum"));
                    ptManageListModel.setRecruitNum(dataJson.optString("RecruitNum"));
                    ptManageListModel.setSignOutNum(dataJson.optString("SignOutNum"));
                    ptManageListModel.setBrowseCount(dataJson.optString("BrowseCount"));

                    ptManageListModel.setJobTime(dataJson.optString("JobTime"));
                    // AvailableIndex is the only integer field here, and it reads as 0 when
                    // missing.
                    ptManageListModel.setAvailableIndex(dataJson.optInt("AvailableIndex"));
                    ptManageListModel.setCloseText(dataJson.optString("CloseText"));
                    ptManageListModel.setMaxSignNum(dataJson.optString("MaxSignNum"));

                    ptManageListModelList.add(ptManageListModel);
                }

                resultMap.put("ptManageListModelList",ptManageListModelList);

            }else{

                // The explicit null lets callers tell "no rows" from a parse failure only by
                // checking containsKey, since get returns null in both cases.
                resultMap.put("ptManageListModelList",null);
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取企业兼职管理列表接口数据失败");
        }
        return resultMap;

    }

    /**
     * JobTitle and the six counts are kept as strings exactly as sent. They are absent when data is not an
     * object.
     */
    public static Map<String, String> parseGetJobApplyInfo(String res){
        Map<String,String> resultMap = new HashMap<String, String>();
        JSONObject jObject;
        try{
            // Invalid JSON in res leaves the map empty, so even ApiState is absent in that case.
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");
            if(dataObject!=null){

                resultMap.put("JobTitle",dataObject.optString("JobTitle"));
                resultMap.put("RecruitNum",dataObject.optString("RecruitNum"));
                resultMap.put("Enrollment",dataObject.optString("Enrollment"));
                resultMap.put("AuditNum",dataObject.optString("AuditNum"));
                resultMap.put("SignOutNum",dataObject.optString("SignOutNum"));
                resultMap.put("SignNum",dataObject.optString("SignNum"));
                resultMap.put("BrowseCount",dataObject.optString("BrowseCount"));
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取职位申请信息接口数据失败");
        }
        return resultMap;
    }


    /**
     * Copies the job detail fields of the data object into one PtDetailsModel stored under
     * ptDetailsModel. When data is not an object, that key is not put at all, so get returns null.
     */
    public static Map<String, Object> parseGetPtDetails(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");

            if(dataObject!=null){

                PtDetailsModel ptDetailsModel = new PtDetailsModel();

                // JobID alone is read with optInt, so a missing or non-numeric ID becomes 0; every
                // other field is a string.
                ptDetailsModel.setJobId(dataObject.optInt("JobID"));
                ptDetailsModel.setUserId(dataObject.optString("UserID"));
                ptDetailsModel.setJobTitle(dataObject.optString("JobTitle"));
                ptDetailsModel.setAmount(dataObject.optString("Amount"));
                ptDetailsModel.setUnitName(dataObject.optString("UnitName"));

                ptDetailsModel.setAreaName(dataObject.optString("AreaName"));
                ptDetailsModel.setReleaseTime(dataObject.optString("ReleaseTime"));
                ptDetailsModel.setBrowseCount(dataObject.optString("BrowseCount"));
                ptDetailsModel.setJobTypeName(dataObject.optString("JobTypeName"));
                ptDetailsModel.setRecruitNum(dataObject.optString("RecruitNum"));

                ptDetailsModel.setGender(dataObject.optString("Gender"));
                ptDetailsModel.setCompanyName(dataObject.optString("CompanyName"));
                ptDetailsModel.setIsAudit(dataObject.optString("IsAudit"));
                ptDetailsModel.setAuditName(dataObject.optString("AuditName"));
                ptDetailsModel.setJobTime(dataObject.optString("JobTime"));

                ptDetailsModel.setWorkTime(dataObject.optString("WorkTime"));
                ptDetailsModel.setEnrollment(dataObject.optString("Enrollment"));
                ptDetailsModel.setAddress(dataObject.optString("Address"));
                ptDetailsModel.setContacts(dataObject.optString("Contacts"));
                ptDetailsModel.setContactsPhone(dataObject.optString("ContactsPhone"));

                ptDetailsModel.setJobContent(dataObject.optString("JobContent"));
                ptDetailsModel.setRequirement(dataObject.optString("Requirement"));
                ptDetailsModel.setSalary(dataObject.optString("Salary"));
                ptDetailsModel.setOther(dataObject.optString("Other"));
                ptDetailsModel.setIsSign(dataObject.optString("IsSign"));

                ptDetailsModel.setWorkCycle(dataObject.optString("WorkCycle"));
                ptDetailsModel.setLongitude(dataObject.optString("Longitude"));
                ptDetailsModel.setLatitude(dataObject.optString("Latitude"));
                ptDetailsModel.setIsCollection(dataObject.optString("IsCollection"));
                ptDetailsModel.setIsUserSign(dataObject.optString("IsUserSign"));

                ptDetailsModel.setRemark(dataObject.optString("Remark"));
                ptDetailsModel.setSettlementType(dataObject.optString("SettlementType"));
                ptDetailsModel.setProvinceName(dataObject.optString("ProvinceName"));
                ptDetailsModel.setCityID(dataObject.optString("CityID"));
                ptDetailsModel.setCityName(dataObject.optString("CityName"));

                ptDetailsModel.setAreaID(dataObject.optString("AreaID"));
                ptDetailsModel.setAreaNameEdit(dataObject.optString("AreaNameEdit"));
                ptDetailsModel.setJobAddress(dataObject.optString("JobAddress"));
                ptDetailsModel.setSignOutNum(dataObject.optString("SignOutNum"));

                // The model is put only after every field has been copied, so callers never see a
                // half-filled model under this key.
                resultMap.put("ptDetailsModel",ptDetailsModel);

            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取兼职详情接口数据失败");
        }
        return resultMap;
    }

    /**
     * Builds one PtListItemModel with 14 string fields for each data item and stores the list
     * under ptItemModelList. The same field set is read by parseMyFavoritesList and by the job
     * list in parseHomeData.
     */
    public static Map<String, Object> parseGetPtList(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));
            JSONArray dataJsonArray = jObject.optJSONArray("data");
            List<PtListItemModel> ptItemModelList = new ArrayList<>();

            if(dataJsonArray != null && dataJsonArray.length() > 0) {
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    PtListItemModel ptItemModel = new PtListItemModel();
                    JSONObject dataJson = (JSONObject) dataJsonArray.get(i);

                    ptItemModel.setJobID(dataJson.optString("JobID"));
                    ptItemModel.setUserID(dataJson.optString("UserID"));
                    ptItemModel.setJobType(dataJson.optString("JobType"));
                    ptItemModel.setJobTypeName(dataJson.optString("JobTypeName"));
                    ptItemModel.setLogoColor(dataJson.optString("LogoColor"));
                    ptItemModel.setJobTitle(dataJson.optString("JobTitle"));
                    ptItemModel.setAreaName(dataJson.optString("AreaName"));
                    ptItemModel.setJobTime(dataJson.optString("JobTime"));
                    ptItemModel.setAmount(dataJson.optString("Amount"));
                    ptItemModel.setUnitName(dataJson.optString("UnitName"));
                    ptItemModel.setReleaseTime(dataJson.optString("ReleaseTime"));
                    ptItemModel.setWorkCycle(dataJson.optString("WorkCycle"));
                    ptItemModel.setIsAudit(dataJson.optString("IsAudit"));
                    ptItemModel.setAuditName(dataJson.optString("AuditName"));

                    ptItemModelList.add(ptItemModel);
                }
                resultMap.put("ptItemModelList",ptItemModelList);
            }else{
                // Empty results are stored as null, not an empty list, so list screens must
                // null-check before using the size.
                resultMap.put("ptItemModelList",null);
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取兼职列表接口数据失败");
        }
        return resultMap;
    }



    /**
     * Builds a MySalaryModel with title, company name, creation time and web URL for each data
     * item. The list goes under mMySalaryList, with the m prefix, or null when the array is absent
     * or empty.
     */
    public static Map<String, Object> parseGetMySalaryList(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));
            JSONArray dataJsonArray = jObject.optJSONArray("data");
            List<MySalaryModel> mySalaryList = new ArrayList<>();

            if(dataJsonArray != null && dataJsonArray.length() > 0) {
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    MySalaryModel mySalaryModel = new MySalaryModel();
                    JSONObject dataJson = (JSONObject) dataJsonArray.get(i);

                    mySalaryModel.setTitle(dataJson.optString("Title"));
                    mySalaryModel.setCompanyName(dataJson.optString("CompanyName"));
                    mySalaryModel.setCreateTime(dataJson.optString("CreateTime"));
                    mySalaryModel.setWebUrl(dataJson.optString("WebUrl"));

                    mySalaryList.add(mySalaryModel);
                }
                resultMap.put("mMySalaryList", mySalaryList);
            }else{
                resultMap.put("mMySalaryList",null);
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取我的资金列表接口数据失败");
        }
        return resultMap;
    }


    /**
     * Copies seven account fields from the data object as strings, including Cash_Amount and
     * Freeze_Cash_Amount exactly as the server formats them. Callers that need numbers must parse
     * them and handle empty strings, which stand for missing fields.
     */
    public static Map<String, Object> parseWalletAccountInfo(String res) {
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");
            if(dataObject != null) {
                resultMap.put("Cash_Amount",dataObject.optString("Cash_Amount"));
                resultMap.put("Freeze_Cash_Amount",dataObject.optString("Freeze_Cash_Amount"));
                resultMap.put("PayPwd",dataObject.optString("PayPwd"));
                resultMap.put("Openid",dataObject.optString("Openid"));
                resultMap.put("PayAccount",dataObject.optString("PayAccount"));
                resultMap.put("RealName",dataObject.optString("RealName"));
                resultMap.put("PayName",dataObject.optString("PayName"));
            }
        }catch (JSONException e) {
            KJLoger.debug("解析用户资金账户信息接口数据失败");
        }
        return resultMap;
    }


    /**
     * Copies the three summary counts Users, Job and UserPartJob from the data object as strings.
     * parseHomeData reads the same three fields from its own reply.
     */
    public static Map<String,Object> parseIndexSummary(String res){
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");
            if(dataObject != null) {
                resultMap.put("Users",dataObject.optString("Users"));
                resultMap.put("Job",dataObject.optString("Job"));
                resultMap.put("UserPartJob",dataObject.optString("UserPartJob"));

            }

        }catch (JSONException e) {
            KJLoger.debug("解析首页汇总数量接口数据失败");
        }

        return resultMap;
    }




    /**
     * Returns ApiState, ApiMsg and, when data is an object, its SN string. SN is absent, not
     * empty, when data is missing.
     */
    public static Map<String, Object> parseAccountRecharge(String res) {
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");
            if(dataObject!=null){
                resultMap.put("SN",dataObject.optString("SN"));
            }



        }catch (JSONException e) {
            KJLoger.debug("解析账户充值接口数据失败");
        }


        return resultMap;
    }


    /**
     * Copies RealName, IsAudit, AuditName and Remark from the data object as strings. IsAudit is
     * kept as the server sends it, with no mapping to a boolean.
     */
    public static Map<String, String> parseGetRealNameInfo(String res) {

        Map<String,String> resultMap = new HashMap<String, String>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);

            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");
            if(dataObject != null) {
                resultMap.put("RealName", dataObject.optString("RealName"));
                resultMap.put("IsAudit", dataObject.optString("IsAudit"));
                resultMap.put("AuditName", dataObject.optString("AuditName"));
                resultMap.put("Remark", dataObject.optString("Remark"));
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取实名信息接口数据失败");
        }


        return resultMap;
    }


    /**
     * Copies the company name, logo, audit status and audit name from the data object into a
     * string map.
     */
    public static Map<String,String> parseGetComRealNameAuth(String res){
        Map<String,String> resultMap = new HashMap<String, String>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");
            if(dataObject != null) {
                resultMap.put("CompanyName", dataObject.optString("CompanyName"));
                resultMap.put("CompanyLogo", dataObject.optString("CompanyLogo"));
                resultMap.put("IsAudit", dataObject.optString("IsAudit"));
                resultMap.put("AuditName", dataObject.optString("AuditName"));
            }

        }catch (JSONException e) {
            KJLoger.debug("解析获取企业实名信息接口数据失败");
        }
        return resultMap;
    }

    /**
     * Copies nine company profile fields, including Score and JobCount, as strings. Both are left
     * unparsed, so an absent value is an empty string, not zero.
     */
    public static Map<String, String> parseGetCompanyInfo(String res){
        Map<String,String> resultMap = new HashMap<String, String>();
        JSONObject jObject;
        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");
            if(dataObject != null) {
                resultMap.put("UserID", dataObject.optString("UserID"));
                resultMap.put("CompanyName", dataObject.optString("CompanyName"));
                resultMap.put("CompanyLogo", dataObject.optString("CompanyLogo"));
                resultMap.put("Score", dataObject.optString("Score"));
                resultMap.put("IsAudit", dataObject.optString("IsAudit"));
                resultMap.put("AuditName", dataObject.optString("AuditName"));
                resultMap.put("Address", dataObject.optString("Address"));
                resultMap.put("CompanyIntroduction", dataObject.optString("CompanyIntroduction"));
                resultMap.put("JobCount", dataObject.optString("JobCount"));
            }

        }catch (JSONException e) {
            KJLoger.debug("解析获取企业信息接口数据失败");
        }
        return resultMap;
    }


    /**
     * Returns ApiState, ApiMsg and the ContracUrl string from the data object. The key is spelled
     * ContracUrl, as in parseGetMyApplicationList and parseJobRegInfoList.
     */
    public static Map<String, Object> parseUserAutograph(String res) {
        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);

            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");
            if(dataObject != null) {
                resultMap.put("ContracUrl", dataObject.optString("ContracUrl"));
            }

        } catch (JSONException e) {
            KJLoger.debug("解析上传签名接口数据失败");
        }

        return resultMap;
    }

    /**
     * Scans the returned album items and stores the first one whose IsDefault is "1" under
     * defaultImgModel. Other items are built and discarded. If no item is marked, the key is
     * absent and get returns null.
     */
    public static Map<String, Object> parseUploadHeadImg(String res) {
        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);

            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONArray jsonArray = jObject.optJSONArray("data");

            if(jsonArray != null && jsonArray.length() > 0) {

                //循环拿出被IsDefault的图片实体对象
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    HeadImgModel headImgModel = new HeadImgModel();
                    headImgModel.setUserAlbumID(jsonObject.optString("UserAlbumID"));
                    headImgModel.setAvatar(jsonObject.optString("Avatar"));
                    // IsDefault is read once for the test and again for the model; both reads
                    // return the same string.
                    String isDefault = jsonObject.optString("IsDefault");
                    headImgModel.setIsDefault(jsonObject.optString("IsDefault"));

                    if(isDefault.equals("1")) {
                        resultMap.put("defaultImgModel", headImgModel);
                        // Stops at the first marked image, so if several are marked "1" the
                        // earliest in the array wins.
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            KJLoger.debug("解析上传头像接口数据失败");
        }

        return resultMap;
    }

    /**
     * Builds PtListItemModel entries with the same fields as parseGetPtList plus CollectTime,
     * stored under myFavoritesPtList. A missing or empty data array stores null.
     */
    public static Map<String,Object> parseMyFavoritesList(String res) {
        Map<String,Object> resultMap = new HashMap<String, Object>();
        JSONObject jObject;

        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONArray dataJsonArray = jObject.optJSONArray("data");
            List<PtListItemModel> myFavoritesPtList = new ArrayList<>();

            if(dataJsonArray != null && dataJsonArray.length() > 0) {

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    PtListItemModel ptItemModel = new PtListItemModel();
                    JSONObject dataJson = (JSONObject) dataJsonArray.get(i);

                    ptItemModel.setJobID(dataJson.optString("JobID"));
                    ptItemModel.setUserID(dataJson.optString("UserID"));
                    ptItemModel.setJobType(dataJson.optString("JobType"));
                    ptItemModel.setJobTypeName(dataJson.optString("JobTypeName"));
                    ptItemModel.setLogoColor(dataJson.optString("LogoColor"));
                    ptItemModel.setJobTitle(dataJson.optString("JobTitle"));
                    ptItemModel.setAreaName(dataJson.optString("AreaName"));
                    ptItemModel.setJobTime(dataJson.optString("JobTime"));
                    ptItemModel.setAmount(dataJson.optString("Amount"));
                    ptItemModel.setUnitName(dataJson.optString("UnitName"));
                    ptItemModel.setReleaseTime(dataJson.optString("ReleaseTime"));
                    ptItemModel.setWorkCycle(dataJson.optString("WorkCycle"));
                    ptItemModel.setIsAudit(dataJson.optString("IsAudit"));
                    ptItemModel.setAuditName(dataJson.optString("AuditName"));
                    ptItemModel.setCollectTime(dataJson.optString("CollectTime"));   //此项为解析收藏列表增加的

                    myFavoritesPtList.add(ptItemModel);
                }

                resultMap.put("myFavoritesPtList",myFavoritesPtList);

            } else {
                resultMap.put("myFavoritesPtList",null);
            }
        }catch (JSONException e) {
            KJLoger.debug("解析获取收藏列表接口数据失败");
        }

        return resultMap;
    }


    /**
     * Reads only ApiState and ApiMsg. Unlike parsePublishPtInfo, no data fields are extracted from
     * this reply.
     */
    public static Map<String, String> parsePublishModfiyJob(String res) {

        Map<String, String> resultMap = new HashMap<String, String>();

        JSONObject jObject;

        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

        } catch (JSONException e) {
            KJLoger.debug("解析编辑兼职信息接口数据失败");
        }

        return resultMap;
    }

    /**
     * Returns ApiState, ApiMsg and, when data is an object, the SN, PayAmount and Amount strings.
     * All three keys are missing together when data is absent.
     */
    public static Map<String, String> parsePublishPtInfo(String res) {

        Map<String, String> resultMap = new HashMap<String, String>();

        JSONObject jObject;

        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg",jObject.optString("ApiMsg"));

            JSONObject dataObject = jObject.optJSONObject("data");

            if(dataObject != null) {

                resultMap.put("SN", dataObject.optString("SN"));

                resultMap.put("PayAmount", dataObject.optString("PayAmount"));

                resultMap.put("Amount", dataObject.optString("Amount"));
            }

        } catch (JSONException e) {
            KJLoger.debug("解析发布兼职信息接口数据失败");
        }

        return resultMap;
    }

    /**
     * Builds a MyApplicationModel with 21 string fields for each data item and stores them under
     * myApplicationModelList. A missing or empty array stores null.
     */
    public static Map<String, Object> parseGetMyApplicationList(String res) {

        Map<String, Object> resultMap = new HashMap<>();

        JSONObject jObject;

        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONArray jsonArray = jObject.optJSONArray("data");
            List<MyApplicationModel> myApplicationModelList = new ArrayList<>();

            if(jsonArray != null && jsonArray.length() > 0) {

                for(int i = 0; i < jsonArray.length(); i++) {
                    MyApplicationModel myApplicationModel = new MyApplicationModel();

                    JSONObject dataJson = (JSONObject)jsonArray.get(i);
                    myApplicationModel.setJobID(dataJson.optString("JobID"));
                    myApplicationModel.setUserID(dataJson.optString("UserID"));
                    myApplicationModel.setCompanyID(dataJson.optString("CompanyID"));
                    myApplicationModel.setJobType(dataJson.optString("JobType"));
                    myApplicationModel.setJobTypeName(dataJson.optString("JobTypeName"));
                    myApplicationModel.setLogoColor(dataJson.optString("LogoColor"));
                    myApplicationModel.setJobTitle(dataJson.optString("JobTitle"));
                    myApplicationModel.setAreaName(dataJson.optString("AreaName"));
                    myApplicationModel.setAmount(dataJson.optString("Amount"));
                    myApplicationModel.setUnitName(dataJson.optString("UnitName"));
                    myApplicationModel.setSignTime(dataJson.optString("SignTime"));
                    myApplicationModel.setTotalAmount(dataJson.optString("TotalAmount"));
                    myApplicationModel.setContactsPhone(dataJson.optString("ContactsPhone"));
                    myApplicationModel.setComplaintPhone(dataJson.optString("ComplaintPhone"));
                    myApplicationModel.setJobStatus(dataJson.optString("JobStatus"));
                    myApplicationModel.setJobStatusText(dataJson.optString("JobStatusText"));
                    myApplicationModel.setEvaluate(dataJson.optString("Evaluate"));
                    myApplicationModel.setEvaluateText(dataJson.optString("EvaluateText"));
                    myApplicationModel.setUserPartJobID(dataJson.optString("UserPartJobID"));
                    myApplicationModel.setContracUrl(dataJson.optString("ContracUrl"));
                    myApplicationModel.setIsSign(dataJson.optString("IsSign"));


                    myApplicationModelList.add(myApplicationModel);
                }

                resultMap.put("myApplicationModelList", myApplicationModelList);

            } else {

                resultMap.put("myApplicationModelList", null);

            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取我的申请列表接口数据失败");
        }

        return resultMap;
    }


    /**
     * Builds AmountDetailsModel entries with SN, job title, creation time, amount and Symbol,
     * stored under amountDetailsModelList. TransAmount and Symbol stay separate strings; combining
     * them is left to the caller.
     */
    public static Map<String, Object> parseAmountDetailsList(String res) {

        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONArray jsonArray = jObject.optJSONArray("data");
            List<AmountDetailsModel> amountDetailsModelList = new ArrayList<>();

            if(jsonArray != null && jsonArray.length() > 0) {

                for(int i = 0; i < jsonArray.length(); i++) {
                    AmountDetailsModel amountDetailsModel = new AmountDetailsModel();

                    JSONObject dataJson = (JSONObject)jsonArray.get(i);
                    amountDetailsModel.setSn(dataJson.optString("SN"));
                    amountDetailsModel.setJobTitle(dataJson.optString("JobTitle"));
                    // The server key uses an underscore, Create_Time, unlike the CreateTime
                    // spelling read by other parsers in this class.
                    amountDetailsModel.setCreateTime(dataJson.optString("Create_Time"));
                    amountDetailsModel.setTransAmount(dataJson.optString("TransAmount"));
                    amountDetailsModel.setSymbol(dataJson.optString("Symbol"));

                    amountDetailsModelList.add(amountDetailsModel);
                }

                resultMap.put("amountDetailsModelList", amountDetailsModelList);

            } else {

                resultMap.put("amountDetailsModelList", null);
            }


        } catch (JSONException e) {
            KJLoger.debug("解析获取企业我的钱包收支明细列表接口数据失败");
        }

        return resultMap;
    }


    /**
     * Builds a JobRegInfoModel with 31 fields for each data item and stores the list under
     * jobRegInfoModelList. The stored value is typed as ArrayList, not just List. A missing or
     * empty array stores null.
     */
    public static Map<String, Object> parseJobRegInfoList(String res) {

        Map<String,Object> resultMap = new HashMap<>();

        JSONObject jObject;

        try {
            jObject = new JSONObject(res);

            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONArray jsonArray = jObject.optJSONArray("data");
            ArrayList<JobRegInfoModel> jobRegInfoModelList = new ArrayList<>();

            if(jsonArray != null && jsonArray.length() > 0) {

                for(int i = 0; i < jsonArray.length(); i++) {

                    JobRegInfoModel jobRegInfoModel = new JobRegInfoModel();
                    JSONObject dataJson = (JSONObject)jsonArray.get(i);

                    jobRegInfoModel.setUserPartJobID(dataJson.optString("UserPartJobID"));
                    jobRegInfoModel.setApplyUserID(dataJson.optString("ApplyUserID"));
                    jobRegInfoModel.setCompanyID(dataJson.optString("CompanyID"));
                    jobRegInfoModel.setRealName(dataJson.optString("RealName"));
                    jobRegInfoModel.setAvatar(dataJson.optString("Avatar"));

                    jobRegInfoModel.setMobile(dataJson.optString("Mobile"));
                    jobRegInfoModel.setGender(dataJson.optString("Gender"));
                    jobRegInfoModel.setGenderValue(dataJson.optString("GenderValue"));
                    jobRegInfoModel.setSelfIntroduction(dataJson.optString("SelfIntroduction"));
                    jobRegInfoModel.setJobTime(dataJson.optString("JobTime"));

                    jobRegInfoModel.setWeight(dataJson.optString("Weight"));
                    jobRegInfoModel.setHeight(dataJson.optString("Height"));
                    jobRegInfoModel.setAge(dataJson.optString("Age"));
                    jobRegInfoModel.setEmploymentRemark(dataJson.optString("EmploymentRemark"));
                    jobRegInfoModel.setGraduateSchool(dataJson.optString("GraduateSchool"));

                    jobRegInfoModel.setConstellation(dataJson.optString("Constellation"));
                    jobRegInfoModel.setSignoutTotal(dataJson.optString("SignoutTotal"));
                    jobRegInfoModel.setSignTotalAmount(dataJson.optString("SignTotalAmount"));
                    jobRegInfoModel.setSignTime(dataJson.optString("SignTime"));
                    jobRegInfoModel.setCityName(dataJson.optString("CityName"));

                    jobRegInfoModel.setJobIntention(dataJson.optString("JobIntention"));
                    jobRegInfoModel.setJobStatus(dataJson.optString("JobStatus"));
                    jobRegInfoModel.setJobStatusText(dataJson.optString("JobStatusText"));
                    jobRegInfoModel.setSignOutNum(dataJson.optString("SignOutNum"));
                    jobRegInfoModel.setEvaluate(dataJson.optString("Evaluate"));

                    jobRegInfoModel.setEvaluateText(dataJson.optString("EvaluateText"));
                    // Each row starts unselected; the only selection state is what the caller sets
                    // later.
                    jobRegInfoModel.setChosen(false);
                    jobRegInfoModel.setIsSign(dataJson.optString("IsSign"));
                    jobRegInfoModel.setContracUrl(dataJson.optString("ContracUrl"));
                    jobRegInfoModel.setCreateTime(dataJson.optString("CreateTime"));

                    jobRegInfoModel.setJobID(dataJson.optString("JobID"));

                    jobRegInfoModelList.add(jobRegInfoModel);
                }

                resultMap.put("jobRegInfoModelList", jobRegInfoModelList);

            } else {
                resultMap.put("jobRegInfoModelList", null);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取职位报名信息接口数据失败");
        }

        return resultMap;
    }



    /**
     * Reads two separate city arrays, HotList and CityList, from the data object into
     * ChooseCityModel lists, each with ID, name and FirstLetter. Each list is stored, or null when
     * its array is missing or empty, independently of the other.
     */
    public static Map<String, Object> parseChooseCityList(String res) {

        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONObject jsonObject = jObject.optJSONObject("data");
            if(jsonObject == null) {
                // When data is not an object, the method returns before either list key is put.
                // The map then holds only ApiState and ApiMsg, which callers see as null for both
                // lists.
                return resultMap;
            }

            JSONArray hotCityJsonArray = jsonObject.optJSONArray("HotList");
            List<ChooseCityModel> hotCityList = new ArrayList<>();

            if(hotCityJsonArray != null && hotCityJsonArray.length() > 0) {
                for(int i = 0; i < hotCityJsonArray.length(); i++) {
                    ChooseCityModel cityModel = new ChooseCityModel();
                    JSONObject cityJsonObject = (JSONObject)hotCityJsonArray.get(i);

                    cityModel.setCityID(cityJsonObject.optString("CityID"));
                    cityModel.setCityName(cityJsonObject.optString("CityName"));
                    cityModel.setFirstLetter(cityJsonObject.optString("FirstLetter"));

                    hotCityList.add(cityModel);
                }

                resultMap.put("hotCityList", hotCityList);
            } else {
                resultMap.put("hotCityList", null);
            }



            // A failure reading a CityList element still leaves hotCityList in the map, because
            // that key was put before this loop.
            JSONArray allCityJsonArray = jsonObject.optJSONArray("CityList");
            List<ChooseCityModel> allCityList = new ArrayList<>();

            if(allCityJsonArray != null && allCityJsonArray.length() > 0) {

                for(int i = 0; i < allCityJsonArray.length(); i++) {
                    ChooseCityModel cityModel = new ChooseCityModel();
                    JSONObject cityJsonObject = (JSONObject)allCityJsonArray.get(i);

                    cityModel.setCityID(cityJsonObject.optString("CityID"));
                    cityModel.setCityName(cityJsonObject.optString("CityName"));
                    cityModel.setFirstLetter(cityJsonObject.optString("FirstLetter"));

                    allCityList.add(cityModel);
                }

                resultMap.put("allCityList", allCityList);
            } else {
                resultMap.put("allCityList", null);
            }


        } catch (JSONException e) {
            KJLoger.debug("解析获取选择城市列表接口数据失败");
        }

        return resultMap;
    }

    /**
     * Reads the home screen reply: the three summary counts as strings, a job list under
     * favoritePtList, and a news list under newsList. Each list is null when its array is missing
     * or empty. If data is not an object, none of these keys exist.
     */
    public static Map<String, Object> parseHomeData(String res) {

        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));


            JSONObject jsonObject = jObject.optJSONObject("data");

            if (jsonObject != null) {

                resultMap.put("Users", jsonObject.optString("Users"));
                resultMap.put("Job", jsonObject.optString("Job"));
                resultMap.put("UserPartJob", jsonObject.optString("UserPartJob"));

                //猜你喜欢的兼职数据
                JSONArray jobListJsonArray = jsonObject.optJSONArray("JobList");
                List<PtListItemModel> favoritePtList = new ArrayList<>();

                if(jobListJsonArray != null && jobListJsonArray.length() > 0) {

                    for (int j = 0; j < jobListJsonArray.length(); j++) {
                        PtListItemModel itemModel = new PtListItemModel();
                        JSONObject jobJsonObject = (JSONObject) jobListJsonArray.get(j);

                        // Writes each job title to the debug log at debug level before the item is
                        // copied into its model.
                        Log.d("chh", "JobTitle====:" + jobJsonObject.optString("JobTitle"));

                        itemModel.setJobID(jobJsonObject.optString("JobID"));
                        itemModel.setUserID(jobJsonObject.optString("UserID"));
                        itemModel.setJobType(jobJsonObject.optString("JobType"));
                        itemModel.setJobTypeName(jobJsonObject.optString("JobTypeName"));
                        itemModel.setLogoColor(jobJsonObject.optString("LogoColor"));
                        itemModel.setJobTitle(jobJsonObject.optString("JobTitle"));
                        itemModel.setAreaName(jobJsonObject.optString("AreaName"));
                        itemModel.setJobTime(jobJsonObject.optString("JobTime"));
                        itemModel.setAmount(jobJsonObject.optString("Amount"));
                        itemModel.setUnitName(jobJsonObject.optString("UnitName"));
                        itemModel.setReleaseTime(jobJsonObject.optString("ReleaseTime"));
                        itemModel.setWorkCycle(jobJsonObject.optString("WorkCycle"));
                        itemModel.setIsAudit(jobJsonObject.optString("IsAudit"));
                        itemModel.setAuditName(jobJsonObject.optString("AuditName"));

                        favoritePtList.add(itemModel);
                    }

                    resultMap.put("favoritePtList", favoritePtList);

                } else {
                    resultMap.put("favoritePtList", null);
                }


                //新闻数据
                JSONArray newsJsonArray = jsonObject.optJSONArray("News");
                // The news list is handled after the job list, so a JSONException inside the job
                // loop leaves newsList absent, not null.
                List<NewsItemModel> newsList = new ArrayList<>();

                if(newsJsonArray != null && newsJsonArray.length() > 0) {
                    for (int m = 0; m < newsJsonArray.length(); m++) {
                        NewsItemModel newsItemModel = new NewsItemModel();
                        JSONObject newsJsonObject = (JSONObject)newsJsonArray.get(m);

                        newsItemModel.setId(newsJsonObject.optString("ID"));
                        newsItemModel.setNewsTitle(newsJsonObject.optString("NewsTitle"));
                        newsItemModel.setNewsImage(newsJsonObject.optString("NewsImage"));
                        newsItemModel.setTypeTag(newsJsonObject.optString("TypeTag"));
                        newsItemModel.setTypeID(newsJsonObject.optString("TypeID"));
                        newsItemModel.setCreatedt(newsJsonObject.optString("Createdt"));
                        newsItemModel.setClicks(newsJsonObject.optString("Clicks"));
                        newsItemModel.setNewsType(newsJsonObject.optString("NewsType"));
                        newsItemModel.setJobID(newsJsonObject.optString("JobID"));
                        newsItemModel.setCustomUrl(newsJsonObject.optString("CustomUrl"));

                        newsList.add(newsItemModel);
                    }

                    resultMap.put("newsList", newsList);
                } else {
                    resultMap.put("newsList", null);
                }
            }
        } catch (JSONException e) {
            KJLoger.debug("解析首页数据接口数据失败");
        }

        return resultMap;
    }

    /**
     * Builds a SttListItemModel for each data item, including two image URL lists built from the
     * ArticleImageList member. Counts and sizes such as Width and Height stay strings. A missing
     * or empty data array stores null under sttListItemModelList.
     */
    public static Map<String, Object> parseGetSttList(String res) {

        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONArray jsonArray = jObject.optJSONArray("data");
            List<SttListItemModel> sttListItemModelList = new ArrayList<>();

            if(jsonArray != null && jsonArray.length() > 0) {

                for(int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    SttListItemModel sttListItemModel = new SttListItemModel();
                    sttListItemModel.setAvatar(jsonObject.optString("Avatar"));
                    sttListItemModel.setNickName(jsonObject.optString("NickName"));
                    sttListItemModel.setReleaseArticleID(jsonObject.optString("ReleaseArticleID"));
                    sttListItemModel.setContent(jsonObject.optString("Content"));
                    sttListItemModel.setDeviceName(jsonObject.optString("DeviceName"));

                    sttListItemModel.setReviewCount(jsonObject.optString("ReviewCount"));
                    sttListItemModel.setGoodCount(jsonObject.optString("GoodCount"));
                    sttListItemModel.setForwardCount(jsonObject.optString("ForwardCount"));
                    sttListItemModel.setCreatedt(jsonObject.optString("Createdt"));
                    sttListItemModel.setImageCount(jsonObject.optString("ImageCount"));

                    sttListItemModel.setWidth(jsonObject.optString("Width"));
                    sttListItemModel.setHeight(jsonObject.optString("Height"));

                    //再次解析出晒图图片的列表
                    JSONArray articleJsonArray = jsonObject.optJSONArray("ArticleImageList");
                    ArrayList<String> articleImageList = new ArrayList<>();
                    ArrayList<String> articleTinyImageList = new ArrayList<>();

                    // This inner loop has no length check, so an empty or missing image array
                    // leaves both lists empty, not null.
                    if(articleJsonArray != null) {
                        for(int j = 0; j < articleJsonArray.length(); j++) {
                            JSONObject articleJsonObj = articleJsonArray.getJSONObject(j);

                            articleImageList.add(articleJsonObj.optString("ArticleImage"));
                            articleTinyImageList.add(articleJsonObj.optString("ArticleImage_T"));
                        }
                    }

                    // The two lists are filled in step, so index i of the tiny list is the
                    // ArticleImage_T of the same element as index i of the full list.
                    sttListItemModel.setArticleImageList(articleImageList);
                    sttListItemModel.setArticleTinyImageList(articleTinyImageList);

                    sttListItemModel.setIsRiokin(jsonObject.optString("IsRiokin"));

                    sttListItemModelList.add(sttListItemModel);
                }

                resultMap.put("sttListItemModelList", sttListItemModelList);
            } else {

                resultMap.put("sttListItemModelList", null);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取晒图图列表接口数据失败");
        }

        return resultMap;
    }

    /**
     * Parses the two top-level arrays data and data_riokin into comment and praise model lists.
     * Each list key is put independently, null when its array is missing or empty, so a reply can
     * carry comments without praises or the other way round.
     */
    public static Map<String, Object> parseSttCommentList(String res) {

        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            //解析评论的数据
            JSONArray jsonArray = jObject.optJSONArray("data");
            List<SttCommentItemModel> sttCommentItemModelList = new ArrayList<>();

            if(jsonArray != null && jsonArray.length() > 0) {

                for(int i = 0; i < jsonArray.length(); i++) {
                    SttCommentItemModel sttCommentItemModel = new SttCommentItemModel();

                    JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                    sttCommentItemModel.setArticleCommentID(jsonObject.optString("ArticleCommentID"));
                    sttCommentItemModel.setUserID(jsonObject.optString("UserID"));
                    sttCommentItemModel.setAvatar(jsonObject.optString("Avatar"));
                    sttCommentItemModel.setCommContent(jsonObject.optString("CommContent"));
                    sttCommentItemModel.setCreatedt(jsonObject.optString("Createdt"));
                    sttCommentItemModel.setNickName(jsonObject.optString("NickName"));

                    sttCommentItemModelList.add(sttCommentItemModel);

                }

                resultMap.put("sttCommentItemModelList", sttCommentItemModelList);
            } else {

                resultMap.put("sttCommentItemModelList", null);
            }


            //解析点赞的数据
            JSONArray riokinDataJsonArray = jObject.optJSONArray("data_riokin");
            // This array sits beside data at the top level of the reply, not inside it.
            List<SttPraiseItemModel> sttPraiseItemModelList = new ArrayList<>();

            if(riokinDataJsonArray != null && riokinDataJsonArray.length() > 0) {

                for(int j = 0; j < riokinDataJsonArray.length(); j++) {
                    SttPraiseItemModel sttPraiseItemModel = new SttPraiseItemModel();

                    JSONObject jsonObject = (JSONObject) riokinDataJsonArray.get(j);

                    sttPraiseItemModel.setArticleRiokinID(jsonObject.optString("ArticleRiokinID"));
                    sttPraiseItemModel.setUserID(jsonObject.optString("UserID"));
                    sttPraiseItemModel.setAvatar(jsonObject.optString("Avatar"));
                    sttPraiseItemModel.setCreatedt(jsonObject.optString("Createdt"));
                    sttPraiseItemModel.setNickName(jsonObject.optString("NickName"));

                    sttPraiseItemModelList.add(sttPraiseItemModel);
                }

                resultMap.put("sttPraiseItemModelList", sttPraiseItemModelList);
            }

            else {

                resultMap.put("sttPraiseItemModelList", null);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取晒图图评论点赞列表接口数据失败");
        }

        return resultMap;
    }


    /**
     * Parses the per-user results in the data array into SignOutModel entries and the totals
     * object into four string counts. Each array item carries its own ApiState and ApiMsg, apart
     * from the reply's top-level pair.
     */
    public static Map<String, Object> parseSignOut(String res) {

        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try{
            jObject = new JSONObject(res);
            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));


            //解析签退或是结算的数据
            JSONArray jsonArray = jObject.optJSONArray("data");
            List<SignOutModel> signOutModelList = new ArrayList<>();

            if(jsonArray != null && jsonArray.length() > 0) {

                for(int i = 0; i < jsonArray.length(); i++) {
                    SignOutModel signOutModel = new SignOutModel();

                    JSONObject jsonObject = (JSONObject)jsonArray.get(i);

                    // These per-item state fields belong to each user's entry and do not replace
                    // the reply-level ApiState and ApiMsg already in the map.
                    signOutModel.setApiState(jsonObject.optString("ApiState"));
                    signOutModel.setApiMsg(jsonObject.optString("ApiMsg"));
                    signOutModel.setUserName(jsonObject.optString("UserName"));

                    signOutModelList.add(signOutModel);
                }

                resultMap.put("signOutModelList", signOutModelList);

            } else {

                resultMap.put("signOutModelList", null);
            }


            //解析统计出来的数据
            JSONObject totalJsonObject = jObject.optJSONObject("total");

            // The totals here are strings, whereas parseComJobOperate and parseComSignResult store
            // the same four counts as Integer, so callers must cast according to which parser
            // produced the map.
            if(totalJsonObject != null) {

                resultMap.put("Enrollment", totalJsonObject.optString("Enrollment"));
                resultMap.put("AuditNum", totalJsonObject.optString("AuditNum"));
                resultMap.put("SignOutNum", totalJsonObject.optString("SignOutNum"));
                resultMap.put("SignNum", totalJsonObject.optString("SignNum"));
            }


        } catch (JSONException e) {
            KJLoger.debug("解析获取签退结算接口数据失败");
        }

        return resultMap;
    }



    /**
     * Returns ApiState, ApiMsg and, when data is an object, the AndroidVersion and AndroidUrl
     * strings. Any version comparison is left to the caller.
     */
    public static Map<String, String> parseGetAppVersion(String res) {

        Map<String, String> resultMap = new HashMap<>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);

            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONObject jsonObject = jObject.optJSONObject("data");

            if(jsonObject != null) {
                //解析服务器新版本号和新版本的app下载地址
                resultMap.put("AndroidVersion", jsonObject.optString("AndroidVersion"));
                resultMap.put("AndroidUrl", jsonObject.optString("AndroidUrl"));
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取版本号接口数据失败");
        }

        return resultMap;
    }


    /**
     * Reads the four counts Enrollment, AuditNum, SignOutNum and SignNum with optInt and stores
     * them as Integer, with 0 for a missing or non-numeric value. The keys are absent when data is
     * not an object.
     */
    public static Map<String, Object> parseComJobOperate(String res) {

        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);

            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONObject jsonObject = jObject.optJSONObject("data");

            if(jsonObject != null) {
                // Storing an int in the Object map boxes it to Integer, so a caller casting to
                // String would fail.
                resultMap.put("Enrollment", jsonObject.optInt("Enrollment"));
                resultMap.put("AuditNum", jsonObject.optInt("AuditNum"));
                resultMap.put("SignOutNum", jsonObject.optInt("SignOutNum"));
                resultMap.put("SignNum", jsonObject.optInt("SignNum"));
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取版本号接口数据失败");
        }

        return resultMap;
    }


    /**
     * Same reading of the four counts as parseComJobOperate, stored as Integer and 0 when missing;
     * the two methods differ only in which reply the caller passes.
     */
    public static Map<String, Object> parseComSignResult(String res) {

        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);

            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONObject jsonObject = jObject.optJSONObject("data");

            if(jsonObject != null) {
                resultMap.put("Enrollment", jsonObject.optInt("Enrollment"));
                resultMap.put("AuditNum", jsonObject.optInt("AuditNum"));
                resultMap.put("SignOutNum", jsonObject.optInt("SignOutNum"));
                resultMap.put("SignNum", jsonObject.optInt("SignNum"));
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取版本号接口数据失败");
        }

        return resultMap;
    }


    /**
     * Builds a FriendModel for each data item with nine string fields, including Distance and Age
     * unparsed, stored under friendModelList. A missing or empty array stores null.
     */
    public static Map<String, Object> parseGetFriendList(String res) {

        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);

            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONArray jsonArray = jObject.optJSONArray("data");
            List<FriendModel> friendModelList = new ArrayList<>();

            if(jsonArray != null && jsonArray.length() > 0) {

                for(int i = 0; i < jsonArray.length(); i++) {
                    FriendModel friendModel = new FriendModel();

                    JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                    friendModel.setUserID(jsonObject.optString("UserID"));
                    friendModel.setRealName(jsonObject.optString("RealName"));
                    friendModel.setBirthday(jsonObject.optString("Birthday"));
                    friendModel.setAvatar(jsonObject.optString("Avatar"));
                    friendModel.setMobile(jsonObject.optString("Mobile"));
                    friendModel.setGender(jsonObject.optString("Gender"));
                    friendModel.setGenderValue(jsonObject.optString("GenderValue"));
                    friendModel.setDistance(jsonObject.optString("Distance"));
                    friendModel.setAge(jsonObject.optString("Age"));

                    friendModelList.add(friendModel);
                }

                resultMap.put("friendModelList", friendModelList);
            } else {

                resultMap.put("friendModelList", null);
            }

        } catch (JSONException e) {
            KJLoger.debug("解析获取大厅列表接口数据失败");
        }

        return resultMap;
    }

    /**
     * Copies a user's profile and friend status from the data object into a FriendInfoModel.
     * Unlike most single-object parsers here, the model is created before the data check and
     * always stored once res parses.
     */
    public static Map<String, Object> parseFriendInfo(String res) {

        Map<String, Object> resultMap = new HashMap<>();
        JSONObject jObject;

        try {
            jObject = new JSONObject(res);

            resultMap.put("ApiState", jObject.optString("ApiState"));
            resultMap.put("ApiMsg", jObject.optString("ApiMsg"));

            JSONObject jsonObject = jObject.optJSONObject("data");
            // Created before the check, so a reply without a data object still yields a non-null
            // model with no fields set.
            FriendInfoModel friendInfoModel = new FriendInfoModel();

            if(jsonObject != null) {

                friendInfoModel.setUserID(jsonObject.optString("UserID"));
                friendInfoModel.setRealName(jsonObject.optString("RealName"));
                friendInfoModel.setAvatar(jsonObject.optString("Avatar"));
                friendInfoModel.setGender(jsonObject.optString("Gender"));
                friendInfoModel.setEmail(jsonObject.optString("Email"));

                friendInfoModel.setUserName(jsonObject.optString("UserName"));
                friendInfoModel.setEducationLevel(jsonObject.optString("EducationLevel"));
                friendInfoModel.setGraduateSchool(jsonObject.optString("GraduateSchool"));
                friendInfoModel.setMobile(jsonObject.optString("Mobile"));
                friendInfoModel.setAge(jsonObject.optString("Age"));

                //好友关系状态
                friendInfoModel.setFriendsStatus(jsonObject.optString("FriendsStatus"));
                //好友关系状态中文文字描述信息
                friendInfoModel.setFriendsStatusText(jsonObject.optString("FriendsStatusText"));

            }

            // Put outside the if, so FriendInfoModel is present whenever the top-level JSON
            // parses; only invalid JSON leaves it absent.
            resultMap.put("FriendInfoModel", friendInfoModel);

        } catch (JSONException e) {
            KJLoger.debug("解析获取用户或好友信息接口数据失败");
        }


        return resultMap;
    }

}
