package com.ixrolio.part.time.onlinenew.wallet;

import android.app.Activity;
import android.content.Intent;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;
import com.ixrolio.part.time.onlinenew.server.MoneyRecord;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.server.WalletAccount;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComMyWalletActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComRollOutAlipayActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComWithdrawSuccessActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BankCardWithdrawActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.MyWalletActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.WechatWithdrawActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Withdrawals to Alipay, a bank card and WeChat from both wallets, and the ones refused. */
public class WithdrawTest extends WalletTestBase {

    @Test
    public void withdrawToAlipayFromThePersonalWallet() {
        User user = walletUser(false, "100");
        bind(user, WalletAccount.ALIPAY, "zhang@alipay.test");
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        Intent intent = chooseWithdrawal(wallet, R.id.my_wallet_current_amount_text, R.id.my_wallet_withdraw_btn,
                R.id.dialog_withdraw_alipay_layout);
        ComRollOutAlipayActivity alipay = launch(ComRollOutAlipayActivity.class, intent);
        assertEquals("zhang@alipay.test", text(alipay, R.id.com_roll_out_alipay_account_edit));
        type(alipay, R.id.com_roll_out_alipay_amount_edit, "40.50");
        click(alipay, R.id.com_roll_out_alipay_confirm_btn);
        enterPayPwd(PAY_PWD);
        done(alipay, MyWalletActivity.class);

        assertEquals("59.50", user.balance.toPlainString());
        MyWalletActivity after = launch(MyWalletActivity.class);
        click(after, R.id.my_wallet_expenditure_details_btn);
        AmountDetailsModel row = firstRow(after, R.id.per_wallet_expend_list);
        assertEquals("提现到支付宝", row.getJobTitle());
        assertEquals("-40.50", row.getSymbol() + row.getTransAmount());
    }

    @Test
    public void withdrawToABankCardFromTheCompanyWallet() {
        User company = walletUser(true, "100");
        bind(company, WalletAccount.BANK_CARD, "6222020200001234567");
        ComMyWalletActivity wallet = launch(ComMyWalletActivity.class);
        Intent intent = chooseWithdrawal(wallet, R.id.com_my_wallet_current_amount_text, R.id.com_my_wallet_withdraw_cash_btn,
                R.id.dialog_withdraw_bankcard_layout);
        BankCardWithdrawActivity bank = launch(BankCardWithdrawActivity.class, intent);
        waitFor(() -> text(bank, R.id.Withdraw_card_num_edit).equals("6222020200001234567"));
        type(bank, R.id.Out_money_edit, "100");
        click(bank, R.id.Sure_withdraw_btn);
        enterPayPwd(PAY_PWD);
        done(bank, ComMyWalletActivity.class);

        assertEquals("0", company.balance.toPlainString());
        ComMyWalletActivity after = launch(ComMyWalletActivity.class);
        click(after, R.id.com_my_wallet_expenditure_details_btn);
        assertEquals("提现到银行卡", firstRow(after, R.id.com_wallet_expend_list).getJobTitle());
    }

    @Test
    public void withdrawToWechat() {
        User user = walletUser(false, "20");
        bind(user, WalletAccount.WECHAT, "oOpenId");
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        Intent intent = chooseWithdrawal(wallet, R.id.my_wallet_current_amount_text, R.id.my_wallet_withdraw_btn,
                R.id.dialog_withdraw_wechat_pay_layout);
        WechatWithdrawActivity wechat = launch(WechatWithdrawActivity.class, intent);
        type(wechat, R.id.wechat_withdraw_amount_edit, "5");
        click(wechat, R.id.wechat_withdraw_confirm_btn);
        enterPayPwd(PAY_PWD);
        done(wechat, MyWalletActivity.class);

        assertEquals("15", user.balance.toPlainString());
        MyWalletActivity after = launch(MyWalletActivity.class);
        click(after, R.id.my_wallet_expenditure_details_btn);
        assertEquals("提现到微信", firstRow(after, R.id.per_wallet_expend_list).getJobTitle());
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefused() {
        User user = walletUser(false, "10");
        bind(user, WalletAccount.BANK_CARD, "6222020200001234567");
        BankCardWithdrawActivity bank = launch(BankCardWithdrawActivity.class, new Intent().putExtra("balance", "10.00"));
        waitFor(() -> !text(bank, R.id.Withdraw_card_num_edit).isEmpty());
        type(bank, R.id.Out_money_edit, "10.01");
        click(bank, R.id.Sure_withdraw_btn);
        enterPayPwd(PAY_PWD);
        waitForToast("余额不足");
        assertEquals("10", user.balance.toPlainString());
        assertEquals(0, store.records(user, MoneyRecord.Book.COST).size());
    }

    @Test
    public void aWithdrawalWithAWrongPayPwdIsRefused() {
        User user = walletUser(false, "10");
        bind(user, WalletAccount.WECHAT, "oOpenId");
        WechatWithdrawActivity wechat = launch(WechatWithdrawActivity.class, new Intent().putExtra("balance", "10.00"));
        type(wechat, R.id.wechat_withdraw_amount_edit, "5");
        click(wechat, R.id.wechat_withdraw_confirm_btn);
        enterPayPwd("000000");
        waitForToast("支付密码错误");
        assertEquals("10", user.balance.toPlainString());
    }

    @Test
    public void anAmountWithThreeDecimalsIsRefused() {
        User user = walletUser(false, "10");
        bind(user, WalletAccount.WECHAT, "oOpenId");
        WechatWithdrawActivity wechat = launch(WechatWithdrawActivity.class, new Intent().putExtra("balance", "10.00"));
        type(wechat, R.id.wechat_withdraw_amount_edit, "1.005");
        click(wechat, R.id.wechat_withdraw_confirm_btn);
        waitForToast("提现金额精确到分");
        // the server refuses it as well
        assertEquals("金额格式不正确，最多保留两位小数", post("UserWithdrawWX", "{\"UserID\":\"" + user.id + "\",\"Token\":\""
                + user.token + "\",\"PayPwd\":\"" + PAY_PWD + "\",\"Amount\":\"1.005\"}"));
        assertEquals("10", user.balance.toPlainString());
    }

    private void bind(User user, String type, String account) {
        WalletAccount a = store.bindAccount(user, type);
        a.payAccount = account;
        a.realName = "张三";
        a.payName = "工商银行";
    }

    /** The success page shows the server's message and returns to the wallet of the user's type. */
    private static void done(Activity form, Class<?> wallet) {
        ComWithdrawSuccessActivity success = launch(ComWithdrawSuccessActivity.class, waitForStarted(form));
        assertEquals("提现成功", text(success, R.id.com_withdraw_success_msg_text));
        click(success, R.id.com_withdraw_success_done_btn);
        assertEquals(wallet.getName(), waitForStarted(success).getComponent().getClassName());
    }
}
