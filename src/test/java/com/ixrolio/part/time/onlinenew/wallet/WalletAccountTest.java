/*
 * Robolectric tests of how a user binds the accounts the wallet pays out to. The tests cover
 * Alipay from the wallet settings screen, a bank card when it is missing at withdrawal time, and
 * WeChat from the wallet's withdraw dialog. Each test makes a signed-in user, launches a screen,
 * clicks and types by view id, and follows the Intent each screen starts to launch the next one.
 * At the end it checks the accounts in the shared store. The Alipay tests go through bindAlipay,
 * which walks the info form to the success page and can run twice in one test.
 */
package com.ixrolio.part.time.onlinenew.wallet;

import android.content.Intent;
import android.os.Looper;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.server.WalletAccount;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BankCardWithdrawActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindAlipayInfoActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindAlipayPwdActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindAlipaySuccessActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindBankCardActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BindWechatActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.ModifyBindAlipayPwdActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.MyWalletActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.WalletSettingActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.WechatWithdrawActivity;
import com.ixrolio.part.time.onlinenew.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawal accounts: Alipay (bind, then change the binding), bank card, WeChat. */
public class WalletAccountTest extends WalletTestBase {

    @Test
    public void bindAlipayThenChangeTheBinding() {
        // A personal user who already has a pay password. The next test shows that with no pay
        // password the same bind button leads to the password page, not to the info form.
        User user = walletUser(false, "0");
        WalletSettingActivity setting = launch(WalletSettingActivity.class);
        // The button is clicked only once the screen has loaded and shows its no-Alipay layout.
        waitFor(() -> setting.findViewById(R.id.wallet_setting_no_alipay_layout).isShown());
        click(setting, R.id.wallet_setting_to_bind_alipay_btn);
        // waitForStarted hands back the Intent the settings screen started, so the form is
        // launched with whatever extras that screen put in.
        bindAlipay(launch(BindAlipayInfoActivity.class, waitForStarted(setting)), "zhang@alipay.test");
        WalletAccount alipay = store.account(user, WalletAccount.ALIPAY);
        assertEquals("zhang@alipay.test", alipay.payAccount);

        // A fresh settings screen loads again and must now show the bound account in place of the
        // bind button.
        WalletSettingActivity bound = launch(WalletSettingActivity.class);
        waitFor(() -> text(bound, R.id.wallet_setting_alipay_account_text).equals("zhang@alipay.test"));
        click(bound, R.id.wallet_setting_alipay_modify_bind_btn);
        // Changing the binding first asks for the pay password on ModifyBindAlipayPwdActivity.
        ModifyBindAlipayPwdActivity verify = launch(ModifyBindAlipayPwdActivity.class, waitForStarted(bound));
        type(verify, R.id.modify_pay_pwd_verify_check_view, PAY_PWD);
        click(verify, R.id.modify_pay_pwd_verify_confirm_btn);
        Intent modify = waitForStarted(verify);
        // The verify screen hands on the existing account's id as the string extra "walletId", so
        // the form that follows changes that account.
        assertEquals(String.valueOf(alipay.id), modify.getStringExtra("walletId"));
        bindAlipay(launch(BindAlipayInfoActivity.class, modify), "zhang2@alipay.test");
        assertEquals("zhang2@alipay.test", store.account(user, WalletAccount.ALIPAY).payAccount);
        // One account after two bindings: the second binding changed the Alipay record rather than
        // adding a second one.
        assertEquals(1, store.walletAccounts.size());
    }

    @Test
    public void theWalletSettingLoadsAgainOnReturnFromSettingThePayPwd() {
        // No walletUser here, so this user has no pay password yet.
        User user = signInPersonal("13900139001", "张三");
        // A controller is kept so the lifecycle can be driven by hand below.
        ActivityController<WalletSettingActivity> setting = Robolectric.buildActivity(WalletSettingActivity.class).setup();
        waitFor(() -> setting.get().findViewById(R.id.wallet_setting_no_alipay_layout).isShown());
        click(setting.get(), R.id.wallet_setting_to_bind_alipay_btn);
        assertEquals(BindAlipayPwdActivity.class.getName(), waitForStarted(setting.get()).getComponent().getClassName());
        // the pay password is set there, then the user comes back without binding
        store.setPayPwd(user, PAY_PWD);
        // The same lifecycle steps a screen goes through when the user comes back from another
        // screen.
        setting.pause().stop().restart().start().resume();
        // Waits for the latest dialog to close, so the click below acts on what the screen loaded
        // after the restart.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(setting.get(), R.id.wallet_setting_to_bind_alipay_btn);
        // The pay password now exists, so the same button leads to the info form.
        assertEquals(BindAlipayInfoActivity.class.getName(), waitForStarted(setting.get()).getComponent().getClassName());
    }

    private void bindAlipay(BindAlipayInfoActivity bind, String account) {
        // Without the reset, the second call's waitForToast would match the toast left over from
        // the first binding.
        ShadowToast.reset(); // the second binding must wait for its own code, not the first one's toast
        click(bind, R.id.bind_alipay_info_get_verification_btn);
        waitForToast("验证码已发送");
        // The code is looked up by the phone number that walletUser(false, ...) signs in with, so
        // this helper works only for that personal user.
        type(bind, R.id.bind_alipay_info_verification_edit, store.lastCode("13900139001"));
        type(bind, R.id.bind_alipay_info_account_edit, account);
        type(bind, R.id.bind_alipay_info_real_name_edit, "张三");
        click(bind, R.id.bind_alipay_info_bind_btn);
        // Binding asks for confirmation in a dialog, and its confirm button is clicked on the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cb_confirm_bind_btn).performClick();
        assertEquals(BindAlipaySuccessActivity.class.getName(), waitForStarted(bind).getComponent().getClassName());
    }

    @Test
    public void bindABankCardBeforeTheFirstBankWithdrawal() {
        User user = walletUser(false, "30");
        BankCardWithdrawActivity withdraw = launch(BankCardWithdrawActivity.class);
        waitForToast("请先绑定银行卡！");
        // Moves the main looper's clock on 2 s so the step that follows the toast runs and starts
        // the bind screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BindBankCardActivity bind = launch(BindBankCardActivity.class, waitForStarted(withdraw));
        click(bind, R.id.bind_bank_card_get_verification_btn);
        waitForToast("验证码已发送");
        type(bind, R.id.bind_bank_card_bank_edit, "工商银行");
        type(bind, R.id.bind_bank_card_num_edit, "6222020200001234567");
        type(bind, R.id.bind_bank_card_name_edit, "张三");
        type(bind, R.id.bind_bank_card_verification_edit, store.lastCode(user.userName));
        click(bind, R.id.bind_bank_card_bind_btn);
        // A successful binding finishes the form instead of starting another screen, so the test
        // waits on isFinishing.
        waitFor(bind::isFinishing);
        WalletAccount card = store.account(user, WalletAccount.BANK_CARD);
        assertEquals("工商银行", card.payName);
        assertEquals("6222020200001234567", card.payAccount);
    }

    @Test
    public void bindWechatThenGoOnToTheWechatWithdrawal() {
        User user = walletUser(false, "30");
        // The open id and token set here are what the WeChat authorisation answers with; the open
        // id must end up as the account's payAccount.
        WXAPIFactory.setAccount("oWalletTestOpenId", "token1");
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        // With no WeChat account bound, picking the WeChat row leads to BindWechatActivity instead
        // of the withdrawal form.
        Intent toBind = chooseWithdrawal(wallet, R.id.my_wallet_current_amount_text, R.id.my_wallet_withdraw_btn,
                R.id.dialog_withdraw_wechat_pay_layout);
        // Built with a controller so the answer can later be delivered to this same instance
        // through newIntent.
        ActivityController<BindWechatActivity> bind = Robolectric.buildActivity(BindWechatActivity.class, toBind).setup();
        click(bind.get(), R.id.bind_wechat_auth_btn);
        // the WeChat stand-in answers through WXEntryActivity, which hands the answer back to the binding screen
        WXEntryActivity entry = launch(WXEntryActivity.class, waitForStarted(bind.get()));
        Intent answer = waitForStarted(entry);
        assertEquals(BindWechatActivity.class.getName(), answer.getComponent().getClassName());
        // Delivers the answer to the existing binding screen as a new Intent, not as a fresh
        // screen.
        bind.newIntent(answer);

        Intent next = waitForStarted(bind.get());
        assertEquals(WechatWithdrawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("withdraw", next.getStringExtra("operate"));
        // The balance of 30 is handed on with two decimals, as "30.00".
        assertEquals("30.00", next.getStringExtra("balance"));
        assertEquals("oWalletTestOpenId", store.account(user, WalletAccount.WECHAT).payAccount);
    }
}
