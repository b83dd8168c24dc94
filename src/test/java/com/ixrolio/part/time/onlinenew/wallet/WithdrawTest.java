/*
 * Robolectric tests of withdrawals from the personal wallet (MyWalletActivity) and the company
 * wallet (ComMyWalletActivity), of withdrawals that are refused, and of the wallets' record lists.
 * Each withdrawal test makes a user with walletUser and writes the account straight into the store
 * with bind. It then picks the method in the wallet's dialog, fills the form, types the pay
 * password in the dialog, and lets done follow the success page back to the wallet. Balances and
 * the newest expenditure row are checked afterwards. The record-list tests change the network
 * state or AppConfig.serverUrl, both shared by the whole process, and put them back at the end of
 * each helper.
 */
package com.ixrolio.part.time.onlinenew.wallet;

import android.app.Activity;
import android.content.Intent;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;
import com.ixrolio.part.time.onlinenew.server.MoneyRecord;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.server.WalletAccount;
import com.ixrolio.part.time.onlinenew.ui.home.WelcomeActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComMyWalletActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComRollOutAlipayActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComWithdrawSuccessActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.BankCardWithdrawActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.MyWalletActivity;
import com.ixrolio.part.time.onlinenew.ui.member.personal.WechatWithdrawActivity;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Withdrawals to Alipay, a bank card and WeChat from both wallets, and the ones refused; the wallets' record lists. */
public class WithdrawTest extends WalletTestBase {

    @Test
    public void withdrawToAlipayFromThePersonalWallet() {
        User user = walletUser(false, "100");
        // Writing the account into the store skips the binding screens, which WalletAccountTest
        // covers.
        bind(user, WalletAccount.ALIPAY, "zhang@alipay.test");
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        Intent intent = chooseWithdrawal(wallet, R.id.my_wallet_current_amount_text, R.id.my_wallet_withdraw_btn,
                R.id.dialog_withdraw_alipay_layout);
        // Once the wallet has opened the dialog, the account must not appear in any log line
        // except those tagged KJLoger.
        assertNotLogged("zhang@alipay.test");
        // The personal wallet's Alipay choice opens the company package's
        // ComRollOutAlipayActivity, and the form shows the bound account.
        ComRollOutAlipayActivity alipay = launch(ComRollOutAlipayActivity.class, intent);
        assertEquals("zhang@alipay.test", text(alipay, R.id.com_roll_out_alipay_account_edit));
        type(alipay, R.id.com_roll_out_alipay_amount_edit, "40.50");
        click(alipay, R.id.com_roll_out_alipay_confirm_btn);
        enterPayPwd(PAY_PWD);
        done(alipay, MyWalletActivity.class);

        // 100 - 40.50 gives 59.50 with scale 2, so toPlainString shows "59.50".
        assertEquals("59.50", user.balance.toPlainString());
        MyWalletActivity after = launch(MyWalletActivity.class);
        click(after, R.id.my_wallet_expenditure_details_btn);
        AmountDetailsModel row = firstRow(after, R.id.per_wallet_expend_list);
        assertEquals("提现到支付宝", row.getJobTitle());
        // The row keeps the sign and the amount apart: "-" + "40.50".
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
        // The card number fills in after the screen's own request, not at launch, so the test
        // waits for it.
        waitFor(() -> text(bank, R.id.Withdraw_card_num_edit).equals("6222020200001234567"));
        assertNotLogged("6222020200001234567");
        type(bank, R.id.Out_money_edit, "100");
        click(bank, R.id.Sure_withdraw_btn);
        enterPayPwd(PAY_PWD);
        done(bank, ComMyWalletActivity.class);

        // The whole balance of 100 is withdrawn, leaving 0 at scale 0, printed as "0".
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

        // 20 - 5 leaves 15.
        assertEquals("15", user.balance.toPlainString());
        MyWalletActivity after = launch(MyWalletActivity.class);
        click(after, R.id.my_wallet_expenditure_details_btn);
        assertEquals("提现到微信", firstRow(after, R.id.per_wallet_expend_list).getJobTitle());
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefused() {
        User user = walletUser(false, "10");
        bind(user, WalletAccount.BANK_CARD, "6222020200001234567");
        // Launched directly with a balance extra instead of through the wallet dialog, so only the
        // form and the server judge the amount.
        BankCardWithdrawActivity bank = launch(BankCardWithdrawActivity.class, new Intent().putExtra("balance", "10.00"));
        waitFor(() -> !text(bank, R.id.Withdraw_card_num_edit).isEmpty());
        // 10.01 is one cent over the balance of 10. The refusal comes only after the pay password
        // has been entered.
        type(bank, R.id.Out_money_edit, "10.01");
        click(bank, R.id.Sure_withdraw_btn);
        enterPayPwd(PAY_PWD);
        waitForToast("余额不足");
        assertEquals("10", user.balance.toPlainString());
        // A refused withdrawal leaves no expenditure record.
        assertEquals(0, store.records(user, MoneyRecord.Book.COST).size());
    }

    @Test
    public void aWithdrawalWithAWrongPayPwdIsRefused() {
        User user = walletUser(false, "10");
        bind(user, WalletAccount.WECHAT, "oOpenId");
        WechatWithdrawActivity wechat = launch(WechatWithdrawActivity.class, new Intent().putExtra("balance", "10.00"));
        type(wechat, R.id.wechat_withdraw_amount_edit, "5");
        click(wechat, R.id.wechat_withdraw_confirm_btn);
        // "000000" is not PAY_PWD ("123456").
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
        // Three decimals are refused before any pay-password dialog opens, which is why
        // enterPayPwd is not called.
        waitForToast("提现金额精确到分");
        // the server refuses it as well
        assertEquals("金额格式不正确，最多保留两位小数", post("UserWithdrawWX", "{\"UserID\":\"" + user.id + "\",\"Token\":\""
                + user.token + "\",\"PayPwd\":\"" + PAY_PWD + "\",\"Amount\":\"1.005\"}"));
        assertEquals("10", user.balance.toPlainString());
    }

    @Test
    public void theCompanyWalletWithoutASignedInUserHandsOverToTheWelcomeScreen() {
        // started the way the system starts a screen: one that finishes while it is created is not resumed
        Activity wallet = InstrumentationRegistry.getInstrumentation().startActivitySync(
                new Intent(RuntimeEnvironment.getApplication(), ComMyWalletActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(WelcomeActivity.class.getName(), waitForStarted(wallet).getComponent().getClassName());
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void aPullDownOfflineKeepsTheRowsAndTheNextShowsTheRecordsTheServerHolds() {
        // A plain signed-in user is enough here, because listing records needs no pay password or
        // balance.
        User user = signInPersonal("13900139005", "张三");
        withOldRecords(user);
        MyWalletActivity wallet = launch(MyWalletActivity.class);
        pullDownTwice(wallet, user, MoneyRecord.Book.INCOME, R.id.my_wallet_income_details_btn, R.id.per_wallet_income_list,
                R.id.per_wallet_income_empty_layout);
        pullDownTwice(wallet, user, MoneyRecord.Book.COST, R.id.my_wallet_expenditure_details_btn, R.id.per_wallet_expend_list,
                R.id.per_wallet_expend_empty_layout);
        pullDownTwice(wallet, user, MoneyRecord.Book.FROZEN, R.id.my_wallet_frozen_salary_details_btn, R.id.per_wallet_frozen_list,
                R.id.per_wallet_frozen_empty_layout);

        User company = signInCompany("13900139000", "好工作公司");
        withOldRecords(company);
        ComMyWalletActivity com = launch(ComMyWalletActivity.class);
        pullDownTwice(com, company, MoneyRecord.Book.INCOME, R.id.com_my_wallet_income_details_btn, R.id.com_wallet_income_list,
                R.id.com_wallet_income_empty_layout);
        pullDownTwice(com, company, MoneyRecord.Book.COST, R.id.com_my_wallet_expenditure_details_btn, R.id.com_wallet_expend_list,
                R.id.com_wallet_expend_empty_layout);
        pullDownTwice(com, company, MoneyRecord.Book.FROZEN, R.id.com_my_wallet_frozen_details_btn, R.id.com_wallet_frozen_list,
                R.id.com_wallet_frozen_empty_layout);
    }

    /** One record in each book of the user. */
    private void withOldRecords(User user) {
        // Gives each book (income, expenditure, frozen) one old row, so every tab's list starts
        // non-empty.
        for (MoneyRecord.Book book : MoneyRecord.Book.values()) {
            store.addRecord(user, book, "旧记录", BigDecimal.ONE, "+");
        }
    }

    /** Offline, a pull-down keeps the rows with a toast; back online, the next one shows only what the server holds now. */
    private void pullDownTwice(Activity wallet, User user, MoneyRecord.Book book, int tabId, int listId, int emptyId) {
        click(wallet, tabId);
        assertEquals("旧记录", firstRow(wallet, listId).getJobTitle());
        network(false);
        // Resets toasts so waitForToast matches this pull's toast and not one from the previous
        // book.
        ShadowToast.reset();
        pull(wallet.findViewById(listId), true);
        waitForToast(wallet.getString(R.string.network_exception_prompt));
        // The old rows stay and the empty layout stays hidden even though the pull failed.
        assertFalse(wallet.findViewById(emptyId).isShown());
        network(true);
        // The server now holds a different record for this book: the old one is removed and a new
        // one is added.
        store.moneyRecords.remove(store.records(user, book).get(0));
        store.addRecord(user, book, "新记录", BigDecimal.ONE, "+");
        pull(wallet.findViewById(listId), true);
        waitFor(() -> "新记录".equals(firstRow(wallet, listId).getJobTitle()));
        // Exactly one row: the list was replaced by what the server holds, and the old row was not
        // kept beside the new one.
        assertEquals(1, ((PullToRefreshList) wallet.findViewById(listId)).getRefreshView().getCount());
    }

    @Test
    public void aRecordRequestFailingAfterTheWalletIsLeftOnlyRaisesAToast() {
        withOldRecords(signInCompany("13900139000", "好工作公司"));
        for (int[] tab : new int[][] {{R.id.com_my_wallet_income_details_btn, R.id.com_wallet_income_list},
                {R.id.com_my_wallet_expenditure_details_btn, R.id.com_wallet_expend_list},
                {R.id.com_my_wallet_frozen_details_btn, R.id.com_wallet_frozen_list}}) {
            // A new wallet for each tab, because leaveWhileLoading destroys the one it is given.
            leaveWhileLoading(Robolectric.buildActivity(ComMyWalletActivity.class).setup(), tab[0], tab[1]);
        }
        withOldRecords(signInPersonal("13900139005", "张三"));
        for (int[] tab : new int[][] {{R.id.my_wallet_income_details_btn, R.id.per_wallet_income_list},
                {R.id.my_wallet_expenditure_details_btn, R.id.per_wallet_expend_list},
                {R.id.my_wallet_frozen_salary_details_btn, R.id.per_wallet_frozen_list}}) {
            leaveWhileLoading(Robolectric.buildActivity(MyWalletActivity.class).setup(), tab[0], tab[1]);
        }
    }

    /** Pulls the list down against an address where nothing answers and leaves the wallet before the failure arrives. */
    private static void leaveWhileLoading(ActivityController<? extends Activity> wallet, int tabId, int listId) {
        click(wallet.get(), tabId);
        // Waits for the tab's first load to finish, so the pull below is the only request left
        // when the address changes.
        firstRow(wallet.get(), listId);
        String url = AppConfig.serverUrl;
        AppConfig.serverUrl = "http://127.0.0.1:9/";
        ShadowToast.reset();
        pull(wallet.get().findViewById(listId), true);
        // The screen is destroyed before the failure comes back. The test passes if the late
        // failure only raises the server-exception toast.
        wallet.pause().stop().destroy();
        waitForToast(wallet.get().getString(R.string.server_exception_prompt));
        // Puts back the server address that the rest of the test run uses.
        AppConfig.serverUrl = url;
    }

    @Test
    public void aRecordWithoutSnSortsByItsTimeWhicheverComesFirst() {
        // The first row has an SN and is one day older; the second row has no SN.
        List<AmountDetailsModel> rows = (List<AmountDetailsModel>) ParserUtils.parseAmountDetailsList("{\"ApiState\":\"100\",\"data\":["
                + "{\"SN\":\"20240501100000000001\",\"Create_Time\":\"2024-05-01 10:00:00\",\"JobTitle\":\"旧记录\"},"
                + "{\"Create_Time\":\"2024-05-02 10:00:00\",\"JobTitle\":\"新记录\"}]}").get("amountDetailsModelList");
        List<AmountDetailsModel> reversed = new ArrayList<>(rows);
        Collections.reverse(reversed);
        // Sorting puts the newer row first whichever order the rows come in, so a row without an
        // SN is still ordered by its Create_Time.
        assertEquals("新记录", new TreeSet<>(rows).first().getJobTitle());
        assertEquals("新记录", new TreeSet<>(reversed).first().getJobTitle());
    }

    private void bind(User user, String type, String account) {
        // Makes the account in the store and fills the fields that the forms show.
        WalletAccount a = store.bindAccount(user, type);
        a.payAccount = account;
        a.realName = "张三";
        a.payName = "工商银行";
    }

    /** The success page shows the server's message and returns to the wallet of the user's type. */
    private static void done(Activity form, Class<?> wallet) {
        // The success page is launched from the Intent the form started, its message is checked,
        // and its done button must lead to the given wallet class.
        ComWithdrawSuccessActivity success = launch(ComWithdrawSuccessActivity.class, waitForStarted(form));
        assertEquals("提现成功", text(success, R.id.com_withdraw_success_msg_text));
        click(success, R.id.com_withdraw_success_done_btn);
        assertEquals(wallet.getName(), waitForStarted(success).getComponent().getClassName());
    }
}
