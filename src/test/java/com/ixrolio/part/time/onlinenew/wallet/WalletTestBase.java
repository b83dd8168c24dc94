package com.ixrolio.part.time.onlinenew.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.JobTest;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;
import com.ixrolio.part.time.onlinenew.server.User;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Helpers of the wallet tests: users with an ID number, pay password and balance; the dialogs. */
public abstract class WalletTestBase extends JobTest {

    protected static final String ID_NUMBER = "11010519491231002X";
    protected static final String PAY_PWD = "123456";

    /**
     * A signed-in user with PAY_PWD set and the balance credited: a person whose real-name record carries ID_NUMBER,
     * or a company that typed ID_NUMBER when it set the pay password, as a company made in the app does.
     */
    protected User walletUser(boolean company, String balance) {
        User user = company ? signInCompany("13900139000", "好工作公司") : signInPersonal("13900139001", "张三");
        if (company) {
            assertEquals("设置成功", setPayPwd(user, ID_NUMBER));
        } else {
            user.idCardNum = ID_NUMBER;
            store.setPayPwd(user, PAY_PWD);
        }
        store.credit(user, new BigDecimal(balance), "工资");
        return user;
    }

    /** Sets PAY_PWD through the server with that ID number typed, as BindAlipayPwdActivity does; the reply's ApiMsg. */
    protected String setPayPwd(User user, String cardNum) {
        return post("SettingPayPwd", "{\"UserID\":\"" + user.id + "\",\"Token\":\"" + user.token
                + "\",\"PayPwd\":\"" + PAY_PWD + "\",\"CardNum\":\"" + cardNum + "\"}");
    }

    /** Waits for the wallet's balance, then picks a withdrawal method (its row id) in the dialog. */
    protected static Intent chooseWithdrawal(Activity wallet, int amountId, int withdrawId, int rowId) {
        waitFor(() -> text(wallet, amountId).contains("¥"));
        click(wallet, withdrawId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(rowId).performClick();
        dialog.findViewById(R.id.dialog_withdraw_btn).performClick();
        return waitForStarted(wallet);
    }

    /** Types the pay password in the dialog the withdrawal screens open, and confirms. */
    protected static void enterPayPwd(String pwd) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_input_pwd_view)).setText(pwd);
        dialog.findViewById(R.id.dialog_input_pwd_confirm_btn).performClick();
    }

    /** The first (newest) row of a wallet record list, once it shows one. */
    protected static AmountDetailsModel firstRow(Activity wallet, int listId) {
        ListView list = ((PullToRefreshList) wallet.findViewById(listId)).getRefreshView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        return (AmountDetailsModel) adapter.getItem(0);
    }

    /** No log but the debug logger's carries this text. */
    protected static void assertNotLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + ": " + item.msg, !"KJLoger".equals(item.tag) && item.msg.contains(text));
        }
    }

    /** Posts a JSON body to a server call the way the app does, and returns the reply's ApiMsg. */
    protected String post(String name, String json) {
        HttpParams params = new HttpParams();
        params.putJsonParams(json);
        String[] msg = new String[1];
        RxVolley.jsonPost(server.url() + name, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                msg[0] = ParserUtils.parseStateMsg(t).get("ApiMsg");
            }
        });
        waitFor(() -> msg[0] != null);
        return msg[0];
    }
}
