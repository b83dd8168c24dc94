/*
 * Checks ParserUtils against fixed JSON replies under Robolectric, which supplies a real Context
 * for storage. A parsed login reply both sets AppConfig.mUserModel and saves the user, so it can
 * be restored after the in-memory copy is cleared. saveSomeUserInfo rewrites one saved field, and
 * amount-detail lists are parsed with rows and with an empty array.
 */
package com.ixrolio.part.time.onlinenew.utils;

import android.content.Context;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;
import com.ixrolio.part.time.onlinenew.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ParserUtilsTest {

    /**
     * One login reply carries every field the assertions read later.
     */
    private static final String LOGIN_REPLY = "{\"ApiState\":\"100\",\"ApiMsg\":\"登录成功\",\"data\":{"
            + "\"UserID\":\"1024\",\"UserName\":\"13800138000\",\"Token\":\"tk-1\",\"RongToken\":\"\","
            + "\"RealName\":\"张三\",\"Avatar\":\"http://127.0.0.1/a.png\",\"IsAudit\":\"1\",\"AuditName\":\"已完善\","
            + "\"Gender\":\"1\",\"AreaId\":\"12\",\"AreaName\":\"东城区\",\"UserType\":\"0\"}}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginReplyIsStoredAndRestored() {
        Map<String, String> result = ParserUtils.parseUserLogin(context, LOGIN_REPLY);
        assertEquals("100", result.get("ApiState"));
        assertEquals("tk-1", AppConfig.mUserModel.getToken());

        // Clearing the in-memory model means the values below can only come from the saved copy.
        AppConfig.mUserModel = null;
        UserModel restored = ParserUtils.getUserInfoFromSavedStr(context);
        assertEquals("1024", restored.getUserID());
        assertEquals("13800138000", restored.getUserName());
        assertEquals("张三", restored.getRealName());
        assertEquals("12", restored.getAreaId());
        // Restoring also installs the restored object as AppConfig.mUserModel.
        assertSame(restored, AppConfig.mUserModel);
    }

    @Test
    public void saveSomeUserInfoChangesOneField() {
        ParserUtils.parseUserLogin(context, LOGIN_REPLY);
        // Only RealName changes, while Token and Gender keep the values saved from the login
        // reply.
        ParserUtils.saveSomeUserInfo(context, "RealName", "李四");

        UserModel restored = ParserUtils.getUserInfoFromSavedStr(context);
        assertEquals("李四", restored.getRealName());
        assertEquals("tk-1", restored.getToken());
        assertEquals("1", restored.getGender());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void amountDetailsListWithRowsAndEmpty() {
        Map<String, Object> rows = ParserUtils.parseAmountDetailsList("{\"ApiState\":\"100\",\"ApiMsg\":\"\",\"data\":["
                + "{\"SN\":\"20261217000002\",\"JobTitle\":\"提现\",\"Create_Time\":\"2026-12-17 10:00\",\"TransAmount\":\"20.00\",\"Symbol\":\"-\"},"
                + "{\"SN\":\"20261217000001\",\"JobTitle\":\"发传单\",\"Create_Time\":\"2026-12-17 09:00\",\"TransAmount\":\"80.00\",\"Symbol\":\"+\"}]}");
        List<AmountDetailsModel> list = (List<AmountDetailsModel>) rows.get("amountDetailsModelList");
        assertEquals(2, list.size());
        // Rows keep the order of the reply's data array.
        assertEquals("2026-12-17 10:00", list.get(0).getCreateTime());
        assertEquals("+", list.get(1).getSymbol());

        Map<String, Object> empty = ParserUtils.parseAmountDetailsList("{\"ApiState\":\"100\",\"ApiMsg\":\"\",\"data\":[]}");
        assertEquals("100", empty.get("ApiState"));
        // An empty data array yields no list entry at all, though ApiState is still read.
        assertNull(empty.get("amountDetailsModelList"));
    }
}
