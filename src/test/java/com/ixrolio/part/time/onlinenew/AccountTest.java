/*
 * Drives account flows end to end under Robolectric: two-step company registration, password
 * recovery for personal and company users, a wrong SMS code, QQ and WeChat sign-in that bind to an
 * existing account, and company profile editing with its logo crop and area pickers. Each step
 * launches the next screen from the intent the previous one started, types and clicks, then checks
 * toasts, the started activity, AppConfig state and the records kept in store. The private helpers
 * at the end bundle the repeated sequences.
 */
package com.ixrolio.part.time.onlinenew;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.ComMainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComEditInfoActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComLoginActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComRegisterActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComRegisterNextActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindAccountActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindOldAccountActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.FindPwdActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.NewPwdActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.PersonalLoginActivity;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.kymjs.kjframe.utils.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company registration, password recovery, QQ and WeChat sign-in, company information. */
public class AccountTest extends JobTest {

    @Test
    public void registerACompanyThroughBothStepsAndLandSignedIn() {
        ComLoginActivity login = launch(ComLoginActivity.class);
        click(login, R.id.com_login_register_text);
        ComRegisterActivity first = launch(ComRegisterActivity.class, waitForStarted(login));
        type(first, R.id.com_register_mobile_edit, "13800138010");
        click(first, R.id.com_register_get_verification_btn);
        waitForToast("验证码已发送");
        // The code is read back from store only after the sent toast, which shows the SMS request
        // has completed.
        type(first, R.id.com_register_verify_edit, store.lastCode("13800138010"));
        type(first, R.id.com_register_pwd_edit, "com123");
        click(first, R.id.com_register_btn_next);

        ComRegisterNextActivity next = launch(ComRegisterNextActivity.class, waitForStarted(first));
        // The area picker is used only after the province text has filled in from the loaded area
        // list.
        waitFor(() -> !text(next, R.id.company_register_next_province_choose_text).isEmpty());
        type(next, R.id.company_register_next_name_edit, "好帮手家政");
        type(next, R.id.company_register_next_mailbox_edit, "hr@example.com");
        type(next, R.id.company_register_next_contact_edit, "李四");
        type(next, R.id.company_register_next_contact_mobile_edit, "13900139000");
        click(next, R.id.company_register_next_district_choose_layout);
        // Positions are zero-based: the fourth province, its second city and that city's second
        // district, which in the loaded list gives the district asserted next.
        pickArea(3, 1, 1);
        assertEquals("南山区", text(next, R.id.company_register_next_district_choose_text));
        click(next, R.id.company_register_next_btn_submit);
        waitForToast("注册成功");

        Intent main = waitForStarted(next);
        assertEquals(ComMainActivity.class.getName(), main.getComponent().getClassName());
        User company = store.findUser("13800138010", User.COMPANY);
        // The city name on the server record comes from the city chosen with the district.
        assertEquals("深圳市", company.cityName);
        // Registration also signs in: the token held in AppConfig is the one on the new record.
        assertEquals(company.token, AppConfig.mUserModel.getToken());
        ComMainActivity home = launch(ComMainActivity.class, main);
        assertEquals("好帮手家政", text(home, R.id.com_member_name_text));
        // A company that has just registered has not submitted its information for audit yet.
        assertEquals("未提交", text(home, R.id.com_member_audit_text));
    }

    @Test
    public void recoverAPersonalPassword() {
        User user = personal("13800138011");
        PersonalLoginActivity login = launch(PersonalLoginActivity.class);
        click(login, R.id.login_forget_pwd_text);
        Intent find = waitForStarted(login);
        // The personal login sends no per_or_company extra, while the company login sends company;
        // the flows below show this decides which login screen NewPwdActivity returns to.
        assertNull(find.getStringExtra("per_or_company"));
        Activity newPwd = setNewPassword(launch(FindPwdActivity.class, find), "13800138011", "new456");
        assertEquals(PersonalLoginActivity.class.getName(), waitForStarted(newPwd).getComponent().getClassName());

        login = launch(PersonalLoginActivity.class);
        type(login, R.id.login_account_edit, "13800138011");
        type(login, R.id.login_pwd_edit, "abc123");
        click(login, R.id.login_btn_login);
        // The old password is refused after the change.
        waitForToast("账号或密码错误");
        type(login, R.id.login_pwd_edit, "new456");
        click(login, R.id.login_btn_login);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(user.idStr(), AppConfig.mUserModel.getUserID());
    }

    @Test
    public void recoverACompanyPasswordFromTheCompanyLogin() {
        // Created directly in store with a known password.
        User company = store.addUser(User.COMPANY, "13800138012", "com123");
        ComLoginActivity login = launch(ComLoginActivity.class);
        click(login, R.id.com_login_forget_pwd_text);
        Intent find = waitForStarted(login);
        assertEquals("company", find.getStringExtra("per_or_company"));
        Activity newPwd = setNewPassword(launch(FindPwdActivity.class, find), "13800138012", "new789");
        Intent back = waitForStarted(newPwd);
        assertEquals(ComLoginActivity.class.getName(), back.getComponent().getClassName());

        login = launch(ComLoginActivity.class, back);
        type(login, R.id.com_login_account_edit, "13800138012");
        type(login, R.id.com_login_pwd_edit, "new789");
        click(login, R.id.com_login_btn_login);
        assertEquals(ComMainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        // The change reached the server record, not only the app.
        assertFalse(store.checkPassword(company, "com123"));
    }

    @Test
    public void wrongSmsCodeIsRefusedByTheServer() {
        User user = personal("13800138013");
        FindPwdActivity find = launch(FindPwdActivity.class);
        type(find, R.id.find_pwd_mobile_edit, "13800138013");
        click(find, R.id.find_pwd_get_verification_btn);
        waitForToast("验证码已发送");
        String code = store.lastCode("13800138013");
        // Keeps the first five characters and replaces the sixth digit with the next one modulo
        // 10, so 9 becomes 0; the typed code differs from the real one in exactly one digit, which
        // assumes a six-digit numeric code.
        type(find, R.id.find_pwd_verify_edit, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        click(find, R.id.find_pwd_btn_next);
        // The app moves on to the new-password screen without checking the code; only the server
        // refuses it at submit.
        NewPwdActivity newPwd = launch(NewPwdActivity.class, waitForStarted(find));
        type(newPwd, R.id.new_pwd_new_pwd_edit, "new456");
        type(newPwd, R.id.new_pwd_again_pwd_edit, "new456");
        click(newPwd, R.id.new_pwd_btn_submit);
        waitForToast("验证码错误");
        // The refused submit leaves the old password in place.
        assertTrue(store.checkPassword(user, "abc123"));
    }

    @Test
    public void qqSignInBindsAnExistingAccountThenLogsStraightIn() {
        User user = personal("13800138014");
        // Sets the openid, token, nickname and avatar that the QQ sign-in in this test yields.
        Tencent.setAccount("QQOPENID14", "QQTOKEN14", "小钱", "http://127.0.0.1:1/qq.png");
        PersonalLoginActivity login = launch(PersonalLoginActivity.class);
        click(login, R.id.login_authorize_login_qq_btn);
        Intent bind = waitForStarted(login);
        assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
        // The QQ nickname reaches the bind screen as the NickName extra.
        assertEquals("小钱", bind.getStringExtra("NickName"));
        bindToExistingAccount(bind, "13800138014");
        // Binding records the openid against the existing user's id.
        assertEquals(Integer.valueOf(user.id), store.thirdLogins.get("QQOPENID14"));

        login = launch(PersonalLoginActivity.class);
        // The same openid signs in again without passing through the bind screen.
        click(login, R.id.login_authorize_login_qq_btn);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(user.token, AppConfig.mUserModel.getToken());
    }

    @Test
    public void weChatSignInBindsAnExistingAccountThenLogsStraightIn() {
        User user = personal("13800138015");
        // Sets the openid and token that the WeChat answer in this test carries.
        WXAPIFactory.setAccount("oWXOPENID15", "WXTOKEN15");
        Intent bind = waitForStarted(weChatAnswer());
        assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
        // WeChat sign-in marks the bind screen with the WX login type.
        assertEquals("WX", bind.getStringExtra("LoginType"));
        bindToExistingAccount(bind, "13800138015");
        assertEquals(Integer.valueOf(user.id), store.thirdLogins.get("oWXOPENID15"));

        // Once bound, a second WeChat answer goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), waitForStarted(weChatAnswer()).getComponent().getClassName());
    }

    @Test
    public void editCompanyInformationAndSeeItOnTheMemberPage() throws Exception {
        User company = signInCompany("13800138016", "好工作公司");
        ComMainActivity home = launch(ComMainActivity.class);
        click(home, R.id.com_member_edit_info_text);
        // The edit screen is started for a result, which lets the member page refresh when the
        // result is delivered below.
        Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        ComEditInfoActivity edit = launch(ComEditInfoActivity.class, editIntent);
        waitFor(() -> !text(edit, R.id.company_register_next_province_choose_text).isEmpty());
        type(edit, R.id.com_edit_info_email, "hr@example.com");
        type(edit, R.id.com_edit_info_contact, "周九");
        type(edit, R.id.com_edit_info_contact_mobile, "13900139001");
        type(edit, R.id.com_intro_edit_content, "专业家政服务");
        click(edit, R.id.company_register_next_province_choose_layout);
        // Third province, its first city and that city's third district, zero-based.
        pickArea(2, 0, 2);

        logoFromGallery(edit, png(4));

        click(edit, R.id.com_modify_info_submit);
        waitForToast("提交成功，请等待审核");
        // A successful submit closes the edit screen.
        assertTrue(edit.isFinishing());
        assertEquals("西湖区", company.areaName);
        assertEquals("周九", company.linkMan);
        // The logo was uploaded and stored under the server's files path.
        assertTrue(company.companyLogo.startsWith(server.url() + "files/"));

        // Delivering the edit screen's result code back makes the member page show the
        // under-review state and copy the new logo into AppConfig.
        shadowOf(home).receiveResult(editIntent, shadowOf(edit).getResultCode(), new Intent());
        assertEquals("审核中", text(home, R.id.com_member_audit_text));
        assertEquals(company.companyLogo, AppConfig.mUserModel.getCompanyLogo());

        // refused with a reason, which the member page shows once the audit push opens it
        post("AdminAuditCompany", new JSONObject().put("UserID", company.idStr()).put("IsAudit", "3").put("Remark", "执照不清晰"));
        // Starting the member page with isNotification set opens it as the audit push would; the
        // audit text is loaded asynchronously, hence the wait.
        ComMainActivity pushed = launch(ComMainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ComMainActivity.class).putExtra("isNotification", true));
        waitFor(() -> "审核未通过：执照不清晰".equals(text(pushed, R.id.com_member_audit_text)));
    }

    @Test
    public void theLogoToUploadIsTheLastPictureShown() throws Exception {
        User company = signInCompany("13800138017", "好工作公司");
        ComEditInfoActivity edit = launch(ComEditInfoActivity.class);
        waitFor(() -> !text(edit, R.id.company_register_next_province_choose_text).isEmpty());
        // a crop whose output cannot be read as a picture (decoding it fails, as on a device)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The crop output fails to decode, so the screen keeps no logo and the submit below is
        // refused.
        logoFromGallery(edit, "no picture".getBytes());
        click(edit, R.id.com_modify_info_submit);
        waitForToast("请先上传企业LOGO");

        logoFromGallery(edit, png(4));
        // The bytes saved after this valid gallery crop are the ones the upload must carry at the
        // end.
        byte[] logo = Files.readAllBytes(new File(FileUtils.getSavePath("PartTimeOnlineNew/images"), "head.png").toPath());
        // a photo from the camera, whose crop is then cancelled
        Application app = RuntimeEnvironment.getApplication();
        // Without these permissions the camera option would not start the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.com_edit_info_head_img_layout);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_real_name_up_camera).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // the camera writes its photo where the intent says
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written only when its directory exists; the content resolver registration
        // below gives the photo's bytes either way.
        if (new File(photo.getPath()).getParentFile().isDirectory()) {
            Files.write(new File(photo.getPath()).toPath(), png(8));
        }
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(8)));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop started after the camera result is cancelled, so the gallery crop saved earlier
        // must remain the logo.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        click(edit, R.id.com_modify_info_submit);
        waitForToast("提交成功，请等待审核");
        try (InputStream uploaded = new URL(company.companyLogo).openStream()) {
            // The uploaded logo equals the gallery crop, not the 8 by 8 camera photo that was
            // never cropped.
            assertArrayEquals(logo, uploaded.readAllBytes());
        }
    }

    @Test
    public void aProvinceWithoutDistrictsLeavesTheAreaAsItWas() {
        signInCompany("13800138018", "好工作公司");
        // the area list as the server may send it: a province whose one city has no districts yet
        AppConfig.mAreaDataMap = ParserUtils.parseGetAreaList("{\"ApiState\":\"100\",\"data\":["
                + "{\"ProvinceID\":110000,\"ProvinceName\":\"北京市\",\"data\":[{\"CityID\":110100,\"CityName\":\"北京市\","
                + "\"data\":[{\"AreaID\":110101,\"AreaName\":\"东城区\"}]}]},"
                + "{\"ProvinceID\":650000,\"ProvinceName\":\"新疆\",\"data\":[{\"CityID\":650100,\"CityName\":\"乌鲁木齐市\",\"data\":[]}]}]}");
        // The area list is replaced before the screen opens, so the picker is built from it.
        ComEditInfoActivity edit = launch(ComEditInfoActivity.class);
        click(edit, R.id.company_register_next_province_choose_layout);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.options_picker_options1)).performItemClick(null, 1, 1);
        // The second province is chosen, whose only city has no districts, and then confirmed.
        picker.findViewById(R.id.options_picker_submit).performClick();
        // The choice is ignored: the province and district texts still show the first province and
        // its single district.
        assertEquals("北京市", text(edit, R.id.company_register_next_province_choose_text));
        assertEquals("东城区", text(edit, R.id.company_register_next_district_choose_text));
    }

    @Test
    public void theRegistrationAreaPickerListsEachProvinceOnceAfterALeaveAndReturn() {
        ActivityController<ComRegisterNextActivity> screen = Robolectric.buildActivity(ComRegisterNextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComRegisterNextActivity.class)).setup();
        ComRegisterNextActivity next = screen.get();
        waitFor(() -> !text(next, R.id.company_register_next_province_choose_text).isEmpty());
        click(next, R.id.company_register_next_province_choose_layout);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The province count before leaving the screen.
        int provinces = ((ListView) picker.findViewById(R.id.options_picker_options1)).getAdapter().getCount();
        picker.dismiss();
        // Stopping and restarting runs the screen's lifecycle again, which reloads the area list.
        screen.pause().stop().restart().start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        // A loading dialog shows while the list reloads; the picker is opened again only after it
        // hides.
        waitFor(() -> !loading.isShowing());
        click(next, R.id.company_register_next_province_choose_layout);
        // The same count shows the reload replaced the province list rather than adding to it.
        assertEquals(provinces, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options_picker_options1)).getAdapter().getCount());
    }

    /** A picture from the gallery as the logo, whose crop into file:///sdcard/temp.png gives these bytes. */
    private static void logoFromGallery(ComEditInfoActivity edit, byte[] cropped) {
        Application app = RuntimeEnvironment.getApplication();
        // Reading from the gallery needs this permission before the local option proceeds.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit, R.id.com_edit_info_head_img_layout);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_real_name_up_local).performClick();
        // The first result answers the gallery pick with a media content URI, after which the
        // screen starts the crop.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Registered before the crop result is delivered, because the screen reads the crop output
        // when that result arrives.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.png"), new ByteArrayInputStream(cropped));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
    }

    /** A PNG of size × size pixels. */
    private static byte[] png(int size) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An all-transparent square bitmap; PNG is lossless, so the quality value does not change
        // the bytes.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Picks the positions in the open area picker's three lists and confirms. */
    private static void pickArea(int province, int city, int district) {
        // Clicks the three lists in order, since the city and district lists follow the province
        // and city chosen.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.options_picker_options1)).performItemClick(null, province, province);
        ((ListView) picker.findViewById(R.id.options_picker_options2)).performItemClick(null, city, city);
        ((ListView) picker.findViewById(R.id.options_picker_options3)).performItemClick(null, district, district);
        picker.findViewById(R.id.options_picker_submit).performClick();
    }

    /** A personal user with a complete profile and the password abc123, not signed in. */
    private User personal(String phone) {
        // The profile fields are set on the record directly, not through the app.
        User user = store.addUser(User.PERSONAL, phone, "abc123");
        user.realName = "孙八";
        user.gender = "1";
        user.birthday = "1999-09-09";
        return user;
    }

    /** Asks for a code on FindPwdActivity, goes on to NewPwdActivity and sets the password there. */
    private NewPwdActivity setNewPassword(FindPwdActivity find, String phone, String password) {
        type(find, R.id.find_pwd_mobile_edit, phone);
        click(find, R.id.find_pwd_get_verification_btn);
        waitForToast("验证码已发送");
        // The code is read from store only after the toast confirms it was sent.
        type(find, R.id.find_pwd_verify_edit, store.lastCode(phone));
        click(find, R.id.find_pwd_btn_next);
        NewPwdActivity newPwd = launch(NewPwdActivity.class, waitForStarted(find));
        type(newPwd, R.id.new_pwd_new_pwd_edit, password);
        type(newPwd, R.id.new_pwd_again_pwd_edit, password);
        click(newPwd, R.id.new_pwd_btn_submit);
        waitForToast("密码修改成功");
        // Returned so callers can check which login screen it starts next.
        return newPwd;
    }

    /** Chooses "bind an existing account" on BindAccountActivity; a wrong password binds nothing, abc123 binds and logs in. */
    private void bindToExistingAccount(Intent bind, String phone) {
        BindAccountActivity choose = launch(BindAccountActivity.class, bind);
        click(choose, R.id.bind_account_bind_old_layout);
        BindOldAccountActivity old = launch(BindOldAccountActivity.class, waitForStarted(choose));
        type(old, R.id.bind_old_account_edit, phone);
        // A wrong password is tried first to show that a failed bind records nothing.
        type(old, R.id.bind_old_pwd_edit, "abc999");
        click(old, R.id.bind_old_btn_bind);
        waitForToast("账号或密码错误");
        assertTrue(store.thirdLogins.isEmpty());
        type(old, R.id.bind_old_pwd_edit, "abc123");
        click(old, R.id.bind_old_btn_bind);
        assertEquals(MainActivity.class.getName(), waitForStarted(old).getComponent().getClassName());
    }

    /** Taps WeChat on the login screen; the WeChat app answers through WXEntryActivity, which reopens the login screen. */
    private PersonalLoginActivity weChatAnswer() {
        PersonalLoginActivity login = launch(PersonalLoginActivity.class);
        click(login, R.id.login_authorize_login_wx_btn);
        // A one-element array lets the lambda store the started intent, since a lambda can capture
        // only effectively final locals.
        Intent[] entry = new Intent[1];
        // Waits until the WeChat tap has started an activity, the intent that opens
        // WXEntryActivity.
        waitFor(() -> (entry[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        WXEntryActivity wx = launch(WXEntryActivity.class, entry[0]);
        // Returns the login screen reopened by WXEntryActivity; callers check the activity it
        // starts with the WeChat account.
        return launch(PersonalLoginActivity.class, waitForStarted(wx));
    }
}
