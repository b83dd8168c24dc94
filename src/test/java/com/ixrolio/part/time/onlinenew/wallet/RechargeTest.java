/*
 * Covers company recharge from the member page to the wallet and its recharge screen, using the
 * shared store. Without a shadow, the provider's PayTask does not report a payment. The order
 * still exists but stays unpaid, and a notice posted without the merchant key changes nothing.
 * With ShadowPaidPayTask holding the store's key, the notice pays the order. The balance rises,
 * and the wallet lists the recharge as income.
 */
package com.ixrolio.part.time.onlinenew.wallet;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;
import com.ixrolio.part.time.onlinenew.server.Recharge;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.ui.home.ComMainActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComMyWalletActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComRechargeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Company recharge: an order from the server, paid only through the payment provider's notice. */
public class RechargeTest extends WalletTestBase {

    @Test
    public void aRechargeStaysUnpaidWithTheProviderAsItIs() {
        User company = signInCompany("13900139010", "好工作公司");
        ComRechargeActivity recharge = openRecharge();
        type(recharge, R.id.com_recharge_amount_edit, "200");
        click(recharge, R.id.com_recharge_confirm_btn);
        waitForToast("支付未完成");
        // The server creates the order before payment, so it exists even though payment never
        // completed.
        assertEquals(1, store.recharges.size());
        Recharge order = store.recharges.values().iterator().next();

        // a notice the app could send itself, without the provider's merchant key, pays nothing
        post("AccountRechargeNotify", "{\"SN\":\"" + order.sn + "\",\"Amount\":\"200\"}");
        assertFalse(order.paid);
        assertEquals(0, company.balance.signum());
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay")
    public void aPaidRechargeRaisesTheBalanceAndIsListedAsIncome() {
        User company = signInCompany("13900139011", "好工作公司");
        // The shadow signs its notice with this key, so it must be set before the recharge button
        // is pressed.
        ShadowPaidPayTask.merchantKey = store.payNotifyKey;
        ComRechargeActivity recharge = openRecharge();
        type(recharge, R.id.com_recharge_amount_edit, "200.5");
        click(recharge, R.id.com_recharge_confirm_btn);
        waitForToast("充值成功");
        Recharge order = store.recharges.values().iterator().next();
        assertEquals(true, order.paid);
        // The balance keeps the scale of the typed amount ("200.5"), while the wallet screen
        // formats it as "200.50".
        assertEquals("200.5", company.balance.toPlainString());

        ComMyWalletActivity wallet = launch(ComMyWalletActivity.class);
        waitFor(() -> text(wallet, R.id.com_my_wallet_current_amount_text).contains("200.50"));
        AmountDetailsModel row = firstRow(wallet, R.id.com_wallet_income_list);
        assertEquals("账户充值", row.getJobTitle());
        // The income row splits the sign from the amount, so "+" and "200.50" together read
        // "+200.50".
        assertEquals("+200.50", row.getSymbol() + row.getTransAmount());
    }

    /** From the company member page to the wallet, then its recharge button. */
    private ComRechargeActivity openRecharge() {
        ComMainActivity main = launch(ComMainActivity.class);
        click(main, R.id.com_member_wallet_text);
        ComMyWalletActivity wallet = launch(ComMyWalletActivity.class, waitForStarted(main));
        click(wallet, R.id.com_my_wallet_recharge_btn);
        return launch(ComRechargeActivity.class, waitForStarted(wallet));
    }
}
