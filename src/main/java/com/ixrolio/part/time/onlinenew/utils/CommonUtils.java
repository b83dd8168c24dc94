/*
 * Static helpers shared across the app: request URLs, toasts, handling of non-success API states,
 * input checks by regular expression, price and phone formatting, bookkeeping for multi-choice
 * BasicDataModel lists, preference reads, and passing user info to RongIM. Most of them work
 * independently. dealWithFailureState and toLoginAgain together show the server message, clear the
 * saved user and AppConfig.mUserModel, and restart the app when the server reports state 200 or
 * 207. The preference helpers all read the pto_sp store.
 */
package com.ixrolio.part.time.onlinenew.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.model.MyApplicationModel;
import com.ixrolio.part.time.onlinenew.model.PtListItemModel;
import com.ixrolio.part.time.onlinenew.model.UserModel;

import org.kymjs.kjframe.utils.PreferenceHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import io.rong.imkit.RongIM;

/**
 * 公共工具类
 */
public final class CommonUtils {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private CommonUtils() {
    }

    /** 接口地址：服务器地址 + 接口名 */
    public static String getRequestUrl(String apiName) {
        // No separator is inserted, so serverUrl must already end where apiName begins.
        return AppConfig.serverUrl + apiName;
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** 非100的返回：200/207 需重新登录，其余提示 ApiMsg */
    public static void dealWithFailureState(Activity activity, String apiState, String apiMsg) {
        if ("200".equals(apiState) || "207".equals(apiState)) {
            toLoginAgain(activity, apiState, apiMsg);
        } else {
            showShortToast(activity, apiMsg);
        }
    }

    /** 登录失效：清除保存的用户，回到启动页重新选择登录 */
    public static void toLoginAgain(Activity activity, String apiState, String apiMsg) {
        showShortToast(activity, apiMsg);
        // Both copies of the user, the saved user_info and AppConfig.mUserModel, are cleared
        // before the restart; code that reads mUserModel afterwards sees null.
        PreferenceHelper.write(activity, "pto_sp", "user_info", "");
        AppConfig.mUserModel = null;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so back cannot
        // return to the screen that hit the expired login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** 金额保留两位小数，空串原样返回 */
    public static String formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            // Rounds half up to two places after trimming: 12.345 becomes 12.35 and 5 becomes
            // 5.00; text that isn't a number is returned as given.
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public static boolean isNumeric(String str) {
        // matches tests the whole string: at least one digit and nothing else, no sign or point.
        return str != null && str.matches("\\d+");
    }

    /** 金额：最多两位小数 */
    public static boolean isAmountDecimal(String str) {
        // Accepts 12, 12.5 and 12.50, and rejects 12. and 12.345.
        return str != null && str.matches("\\d+(\\.\\d{1,2})?");
    }

    public static boolean isMobileNum(String mobile) {
        // Eleven digits, a 1 followed by 3 to 9, for example 13812345678.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** 短信验证码：6位数字 */
    public static boolean isVerificationNum(String code) {
        return code != null && code.matches("\\d{6}");
    }

    public static boolean isLetterOrDigit(String str) {
        return str != null && str.matches("[A-Za-z0-9]+");
    }

    /** 身份证号校验：15位，或18位带校验码 */
    public static boolean validateIDNumber(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        // Upper-casing lets a lower-case x check character pass.
        String id = idNumber.toUpperCase();
        // A 15-digit number is accepted on its format alone, with no check digit.
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight and the products summed; the sum
        // mod 11 indexes the check string, so remainder 0 needs 1 and remainder 2 needs X as the
        // 18th character.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** 手机号中间四位显示为* */
    public static String formatMobileNum(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        // Keeps the first three and last four characters: 13812345678 becomes 138****5678; null,
        // or fewer than 11 characters, comes back unchanged.
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** 深拷贝，重置时用原始列表重新生成 */
    public static List<BasicDataModel> getNewModelList(List<BasicDataModel> list) {
        // Key, value, unit name and chosen flag are copied into new models, so changing choices on
        // the copy leaves the original list intact; null in gives null.
        if (list == null) {
            return null;
        }
        List<BasicDataModel> newList = new ArrayList<BasicDataModel>();
        for (BasicDataModel model : list) {
            BasicDataModel copy = new BasicDataModel();
            copy.setKey(model.getKey());
            copy.setValue(model.getValue());
            copy.setUnitName(model.getUnitName());
            copy.setChosen(model.isChosen());
            newList.add(copy);
        }
        return newList;
    }

    public static List<BasicDataModel> clearListChosen(List<BasicDataModel> list) {
        // Clears every flag in place and returns the same list; a null list throws.
        for (BasicDataModel model : list) {
            model.setChosen(false);
        }
        return list;
    }

    /** "不限"（第0项）与其它选项互斥 */
    public static List<BasicDataModel> refreshChosen(List<BasicDataModel> list, int position) {
        // Index 0 is the unlimited choice: choosing it clears all others, and choosing any other
        // clears it; the tapped item's own flag is not set here.
        if (position == 0) {
            for (int i = 1; i < list.size(); i++) {
                list.get(i).setChosen(false);
            }
        } else {
            list.get(0).setChosen(false);
        }
        return list;
    }

    /** 选中项的 key；single 为 true 时取单个，否则逗号连接 */
    public static String getChosenData(List<BasicDataModel> list, boolean single) {
        StringBuilder sb = new StringBuilder();
        if (list == null) {
            return "";
        }
        // With single true, the first chosen key is returned at once; otherwise chosen keys a and
        // c give a,c, and nothing chosen gives an empty string.
        for (BasicDataModel model : list) {
            if (model.isChosen()) {
                if (single) {
                    return model.getKey();
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(model.getKey());
            }
        }
        return sb.toString();
    }

    /** 选中用户的 UserPartJobID，逗号连接 */
    public static String getChosenUserPartJobID(Collection<JobRegInfoModel> models) {
        StringBuilder sb = new StringBuilder();
        // Same joining as getChosenData over any collection, so chosen IDs 7 and 9 give 7,9; a
        // null collection throws.
        for (JobRegInfoModel model : models) {
            if (model.isChosen()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(model.getUserPartJobID());
            }
        }
        return sb.toString();
    }

    /** 下拉刷新：以第一页的新数据为准 */
    public static Set<PtListItemModel> refreshPullDownList(Set<PtListItemModel> oldSet, List<PtListItemModel> newList) {
        // The result is a new TreeSet of newList's items alone, sorted by the model's ordering
        // with equal items merged; a null newList throws.
        return new TreeSet<PtListItemModel>(newList);
    }

    public static Set<MyApplicationModel> refreshPullDownMAList(Set<MyApplicationModel> oldSet, List<MyApplicationModel> newList) {
        return new TreeSet<MyApplicationModel>(newList);
    }

    /** 0 个人用户，1 企业用户 */
    public static String getUserType(Context context) {
        // Returns 0 when nothing is stored.
        return PreferenceHelper.readString(context, "pto_sp", "user_type", "0");
    }

    public static String getClientID(Context context) {
        return PreferenceHelper.readString(context, "pto_sp", "client_id", "");
    }

    public static String getDeviceID(Context context) {
        // ANDROID_ID can be null; an empty string is returned instead.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a non-activity context open the dialer; ACTION_DIAL only fills in the
        // number and does not place the call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Scales to exactly width by height with filtering; the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void saveRongToken(Context context, String token) {
        PreferenceHelper.write(context, "pto_sp", "rong_token", token);
    }

    public static void connectRongIM(Context context, String token) {
        RongIM.connect(token);
    }

    /** 当前用户的 id、姓名、头像交给融云 */
    public static void saveRongUserInfo(Context context) {
        UserModel user = AppConfig.mUserModel;
        // Skipped when no user is logged in.
        if (user != null) {
            RongIM.getInstance().refreshUserInfoCache(user.getUserID(), user.getRealName(), user.getAvatar());
        }
    }

    /** 好友信息交给融云的用户信息缓存 */
    public static void saveFriendIntoDB(String userId, String name, String avatarUrl) {
        RongIM.getInstance().refreshUserInfoCache(userId, name, avatarUrl);
    }
}
