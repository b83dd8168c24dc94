/*
 * Covers signing in to personal and company accounts, registration by SMS code, profile completion
 * and the launcher's routing of a signed-in user, all driven through the activities under
 * Robolectric. Tests either seed users straight into the shared store or use the sign-in helpers
 * from JobTest, and they read SMS codes from store.lastCode rather than a phone. Each flow ends by
 * checking which activity the screen starts, through waitForStarted, and what the app keeps in
 * AppConfig.mUserModel or in its preferences.
 */
package com.ixrolio.part.time.onlinenew;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.ComMainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.home.WelcomeActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComLoginActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.PerfectInfoActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.PersonalLoginActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.PersonalRegisterActivity;

import org.junit.Test;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in on both sides, registration, profile completion and the launcher's routing (nobody signed in: StartAppTest). */
public class SignInTest extends JobTest {

    @Test
    public void registerThenLogInWithPassword() {
        PersonalLoginActivity login = launch(PersonalLoginActivity.class);
        click(login, R.id.login_register_text);
        PersonalRegisterActivity register = launch(PersonalRegisterActivity.class, waitForStarted(login));

        type(register, R.id.register_mobile_edit, "13800138001");
        click(register, R.id.register_get_verification_btn);
        waitForToast("验证码已发送");
        // The code the server stored for this number stands in for the SMS the user would receive.
        type(register, R.id.register_verify_edit, store.lastCode("13800138001"));
        type(register, R.id.register_pwd_edit, "abc123");
        click(register, R.id.register_btn_submit);
        // A fresh registration goes straight on to profile completion.
        assertEquals(PerfectInfoActivity.class.getName(), waitForStarted(register).getComponent().getClassName());

        // A new login screen checks that the just-registered account can sign in by password.
        login = launch(PersonalLoginActivity.class);
        type(login, R.id.login_account_edit, "13800138001");
        type(login, R.id.login_pwd_edit, "abc123");
        click(login, R.id.login_btn_login);
        // the profile is not complete yet, so the login leads to completing it
        assertEquals(PerfectInfoActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        User user = store.findUser("13800138001", User.PERSONAL);
        // The token the server issued is the one the app now holds in its user model.
        assertEquals(user.token, AppConfig.mUserModel.getToken());
    }

    @Test
    public void logInWithSmsCode() {
        signInPersonal("13800138002", "王五");
        PersonalLoginActivity login = launch(PersonalLoginActivity.class);
        // Switches the login screen from password to SMS-code mode.
        click(login, R.id.login_mobile_login_text);
        type(login, R.id.login_mobile_edit, "13800138002");
        click(login, R.id.login_get_verification_text);
        waitForToast("验证码已发送");
        type(login, R.id.login_verify_edit, store.lastCode("13800138002"));
        click(login, R.id.login_btn_login);
        Intent main = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The pageFlag extra selects the home screen's page; SocialTest sets it to sociality to
        // open the feed.
        assertEquals("member", main.getStringExtra("pageFlag"));
        assertEquals("王五", AppConfig.mUserModel.getRealName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The account exists in the store, but nobody is signed in.
        store.addUser(User.PERSONAL, "13800138003", "abc123");
        PersonalLoginActivity login = launch(PersonalLoginActivity.class);
        type(login, R.id.login_account_edit, "13800138003");
        type(login, R.id.login_pwd_edit, "abc999");
        click(login, R.id.login_btn_login);
        // The refusal text is the server's own message, shown in a toast.
        waitForToast("账号或密码错误");
        // The user id stays an empty string, so no login was stored.
        assertEquals("", AppConfig.mUserModel.getUserID());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        PersonalLoginActivity login = launch(PersonalLoginActivity.class);
        type(login, R.id.login_pwd_edit, "abc123");
        click(login, R.id.login_btn_login);
        // The toast is read without waiting because the empty-field check runs inside the click.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // every request shows the loading dialog first
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void perfectTheProfile() {
        User user = store.addUser(User.PERSONAL, "13800138004", "abc123");
        // Signs in a user whose profile is still incomplete, which is the state the completion
        // screen serves.
        signIn(user);
        PerfectInfoActivity perfect = launch(PerfectInfoActivity.class);
        type(perfect, R.id.perfect_info_name_edit, "赵六");
        click(perfect, R.id.perfect_info_female_btn);
        click(perfect, R.id.perfect_info_birth_date_btn);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker's preset date is enough to fill the birth-date button's text.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !text(perfect, R.id.perfect_info_birth_date_btn).isEmpty());
        click(perfect, R.id.perfect_info_confirm_btn);

        Intent main = waitForStarted(perfect);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("赵六", main.getStringExtra("realName"));
        assertTrue(user.profileComplete());
        // Gender 2 is what choosing the female button stores here.
        assertEquals("2", user.gender);
        MainActivity home = launch(MainActivity.class, main);
        assertEquals("赵六", text(home, R.id.per_member_name_text));
    }

    @Test
    public void aCropThatIsNoImageUploadsNoHeadPicture() {
        User user = store.addUser(User.PERSONAL, "13800138009", "abc123");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // bytes that are no image decode to null, as on a device
        signIn(user);
        PerfectInfoActivity perfect = launch(PerfectInfoActivity.class);
        shadowOf(perfect.getContentResolver()).registerInputStreamSupplier(Uri.parse("file:///sdcard/temp.png"),
                () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Request code 2 is the crop screen, which answers with an empty intent; the screen then
        // reads the non-image bytes registered at the crop path.
        shadowOf(perfect).callOnActivityResult(2, Activity.RESULT_OK, new Intent()); // the crop screen's answer
        waitForToast("请先上传照片");
        // The undecodable crop leaves the user without any uploaded photo.
        assertTrue(store.photosOf(user).isEmpty());
    }

    @Test
    public void launcherSendsAPersonalUserToMainActivity() {
        signInPersonal("13800138005", "钱七");
        // The launcher picks the home screen by account type: personal users go to MainActivity.
        assertEquals(MainActivity.class.getName(), startedByLauncher());
    }

    @Test
    public void launcherSendsACompanyUserToComMainActivity() {
        signInCompany("13800138006", "好工作公司");
        assertEquals(ComMainActivity.class.getName(), startedByLauncher());
    }

    @Test
    public void companyLogIn() {
        User company = store.addUser(User.COMPANY, "13800138007", "com123");
        // The company name is set on the stored record so the home screen can show it after login.
        company.companyName = "好工作公司";
        ComLoginActivity login = launch(ComLoginActivity.class);
        type(login, R.id.com_login_account_edit, "13800138007");
        type(login, R.id.com_login_pwd_edit, "com123");
        click(login, R.id.com_login_btn_login);
        Intent main = waitForStarted(login);
        assertEquals(ComMainActivity.class.getName(), main.getComponent().getClassName());
        // A company login saves the account name under the com_account key of the pto_sp
        // preferences.
        assertEquals("13800138007", PreferenceHelper.readString(RuntimeEnvironment.getApplication(), "pto_sp", "com_account", ""));
        ComMainActivity home = launch(ComMainActivity.class, main);
        assertEquals("好工作公司", text(home, R.id.com_member_name_text));
    }

    private String startedByLauncher() {
        // Runs the welcome screen through its full setup lifecycle, then reports which class it
        // started.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return waitForStarted(welcome).getComponent().getClassName();
    }
}
