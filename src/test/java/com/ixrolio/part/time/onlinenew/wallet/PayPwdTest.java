/*
 * Walks the pay-password screens under Robolectric against the shared store, using
 * WalletTestBase's helpers and its ID_NUMBER and PAY_PWD values. The flows are setting a first
 * password from the wallet's withdraw button, changing it after checking the current one, and
 * resetting it with an SMS code plus the ID number. Each flow ends by asking the store whether the
 * new password matches. Two refusals guard the ID number: it must match a finished real-name
 * record when one exists.
 */
package com.ixrolio.part.time.onlinenew.wallet;

import android.content.Intent;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.server.RealNameAuth;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.MainActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindAlipayPwdActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindAlipaySuccessActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.FindPayPwdActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.ModifyPayPwdNewActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.ModifyPayPwdSuccessActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.ModifyPayPwdVerifyActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.MyWalletActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.WalletSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pay password: set (from the member page's wallet), change, reset when forgotten; the ID number rule. */
public class PayPwdTest extends WalletTestBase {

    @Test
    public void setThePayPwdFromTheWalletAndSeeItSet() {
        // no real-name record: the ID number typed becomes the user's
        User user = signInPersonal("13900139002", "李四");
        // Crediting 50 makes the wallet show a balance the test can wait for before pressing
        // withdraw.
        store.credit(user, new BigDecimal("50"), "工资");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_member);
        click(main, R.id.per_member_wallet_text);
        MyWalletActivity wallet = launch(MyWalletActivity.class, waitForStarted(main));
        waitFor(() -> text(wallet, R.id.my_wallet_current_amount_text).contains("50.00"));
        // With no pay password set yet, withdraw leads to the set-password screen.
        click(wallet, R.id.my_wallet_withdraw_btn);

        BindAlipayPwdActivity set = launch(BindAlipayPwdActivity.class, waitForStarted(wallet));
        type(set, R.id.bind_alipay_pwd_new_view, "654321");
        type(set, R.id.bind_alipay_pwd_again_view, "654321");
        type(set, R.id.bind_alipay_pwd_identity_edit, ID_NUMBER);
        click(set, R.id.bind_alipay_pwd_next_btn);
        BindAlipaySuccessActivity success = launch(BindAlipaySuccessActivity.class, waitForStarted(set));
        assertEquals("提现密码设置成功", text(success, R.id.bind_alipay_success_prompt_text));
        click(success, R.id.bind_alipay_success_done_btn);
        // The done button returns to the wallet. The intent it fires is reused below to open the
        // wallet again.
        Intent back = waitForStarted(success);
        assertEquals(MyWalletActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(store.checkPayPwd(user, "654321"));
        assertEquals(ID_NUMBER, user.idCardNum);

        // the wallet now knows the password is set: withdrawing offers the methods
        MyWalletActivity again = launch(MyWalletActivity.class, back);
        waitFor(() -> text(again, R.id.my_wallet_current_amount_text).contains("50.00"));
        click(again, R.id.my_wallet_withdraw_btn);
        // A withdraw dialog offering methods now appears instead of the set-password screen.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_withdraw_btn) != null);
    }

    @Test
    public void anIdNumberOtherThanTheRealNameOneIsRefused() {
        User user = signInPersonal("13900139003", "王五");
        // The user already has an ID number on record, so the different one typed next is refused.
        user.idCardNum = ID_NUMBER;
        BindAlipayPwdActivity set = launch(BindAlipayPwdActivity.class);
        type(set, R.id.bind_alipay_pwd_new_view, "654321");
        type(set, R.id.bind_alipay_pwd_again_view, "654321");
        type(set, R.id.bind_alipay_pwd_identity_edit, "440301199001011234");
        click(set, R.id.bind_alipay_pwd_next_btn);
        waitForToast("身份证号与实名认证信息不一致");
        // The hash stays an empty string, so the refused attempt left no password set.
        assertEquals("", user.payPwdHash);
        // a real-name record still under review: no ID number to compare with yet
        User pending = signInPersonal("13900139004", "赵六");
        // An empty RealNameAuth record sits in the store for this user. setPayPwd returns the
        // server's message.
        store.realNameAuths.put(pending.id, new RealNameAuth());
        assertEquals("请先完成实名认证", setPayPwd(pending, ID_NUMBER));
    }

    @Test
    public void changeThePayPwdThenTheOldOneFails() {
        User user = walletUser(false, "0");
        WalletSettingActivity setting = launch(WalletSettingActivity.class);
        click(setting, R.id.wallet_setting_modify_pay_pwd);
        ModifyPayPwdVerifyActivity verify = launch(ModifyPayPwdVerifyActivity.class, waitForStarted(setting));
        // The current password has to pass before the new-password screen opens.
        type(verify, R.id.modify_pay_pwd_verify_check_view, PAY_PWD);
        click(verify, R.id.modify_pay_pwd_verify_confirm_btn);
        ModifyPayPwdNewActivity change = launch(ModifyPayPwdNewActivity.class, waitForStarted(verify));
        type(change, R.id.modify_pay_pwd_new_view, "112233");
        type(change, R.id.modify_pay_pwd_again_view, "112233");
        click(change, R.id.modify_pay_pwd_new_next_btn);
        assertEquals(ModifyPayPwdSuccessActivity.class.getName(), waitForStarted(change).getComponent().getClassName());
        assertTrue(store.checkPayPwd(user, "112233"));

        // A fresh verify screen proves the old password is now refused.
        ModifyPayPwdVerifyActivity old = launch(ModifyPayPwdVerifyActivity.class);
        type(old, R.id.modify_pay_pwd_verify_check_view, PAY_PWD);
        click(old, R.id.modify_pay_pwd_verify_confirm_btn);
        waitForToast("支付密码错误");
    }

    @Test
    public void resetAForgottenPayPwdWithAnSmsCode() {
        User user = walletUser(true, "0");
        WalletSettingActivity setting = launch(WalletSettingActivity.class);
        click(setting, R.id.wallet_setting_forget_pay_pwd);
        FindPayPwdActivity find = launch(FindPayPwdActivity.class, waitForStarted(setting));
        click(find, R.id.reset_pay_pwd_get_verification_btn);
        waitForToast("验证码已发送");
        // store.lastCode reads the code sent to the user's phone number, which is kept as
        // userName.
        type(find, R.id.reset_pay_pwd_verify_verification_edit, store.lastCode(user.userName));
        type(find, R.id.reset_pay_pwd_verify_identity_edit, ID_NUMBER);
        click(find, R.id.reset_pay_pwd_verify_next_btn);
        ModifyPayPwdNewActivity reset = launch(ModifyPayPwdNewActivity.class, waitForStarted(find));
        type(reset, R.id.modify_pay_pwd_new_view, "778899");
        type(reset, R.id.modify_pay_pwd_again_view, "778899");
        click(reset, R.id.modify_pay_pwd_new_next_btn);
        assertEquals(ModifyPayPwdSuccessActivity.class.getName(), waitForStarted(reset).getComponent().getClassName());
        assertTrue(store.checkPayPwd(user, "778899"));
        // The reset flag set by the SMS-and-ID check is cleared once the new password is saved.
        assertFalse(user.payPwdResetAllowed);
    }
}
