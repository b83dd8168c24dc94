/*
 * Lets a company user top up its wallet. The confirm button validates the typed amount, then
 * requestRecharge posts an AccountRecharge order. On ApiState 100, pay hands Alipay's PayTask an
 * order string built from the returned SN, the typed amount and the AccountRechargeNotify URL, on
 * a worker thread. The result comes back on the main thread, and the screen closes only when
 * PayTask reports PAID.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 企业钱包充值：输入金额，向服务器下单（得到订单号 SN），再通过支付宝支付；
 * 到账以支付宝通知服务器为准，返回钱包后重新查询余额
 */
public class ComRechargeActivity extends TitleBarActivity {

    @BindView(id = R.id.com_recharge_amount_edit)
    private EditText mAmountEdit;
    @BindView(id = R.id.com_recharge_confirm_btn, click = true)
    private Button mConfirmBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_recharge);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("充值");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Only the confirm button is handled; any other click returns after the base handling.
        if (v.getId() != R.id.com_recharge_confirm_btn) {
            return;
        }
        String amount = mAmountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            CommonUtils.showShortToast(getApplicationContext(), "请输入充值金额");
            return;
        }
        // Runs after the empty test, so the format check never sees an empty string; which formats
        // are accepted is decided by CommonUtils.isAmountDecimal.
        if (!CommonUtils.isAmountDecimal(amount)) {
            CommonUtils.showShortToast(getApplicationContext(), "充值金额精确到分");
            return;
        }
        // BigDecimal compares the exact value, so 0, 0.0 and 0.00 are all rejected while 0.01
        // passes.
        if (new BigDecimal(amount).compareTo(BigDecimal.ZERO) <= 0) {
            CommonUtils.showShortToast(getApplicationContext(), "充值金额需大于0");
            return;
        }
        requestRecharge(amount);
    }

    /**
     * 服务器请求：充值下单
     */
    private void requestRecharge(final String amount) {
        // Without a network connection nothing is sent and no loading dialog appears.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("Amount", amount);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            // The dialog is shown only after every field is put, so a JSONException skips both the
            // dialog and the request; onFinish dismisses it after success or failure.
            LoadingDialog.show(this);
            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("AccountRecharge"), httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> map = ParserUtils.parseAccountRecharge(t);
                    // ApiState is read with toString, so the parsed map must contain it; 100 is
                    // the success code here, and any other state goes to the shared failure
                    // handler with ApiMsg.
                    String apiState = map.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // Alipay gets the amount string the user typed. For example, SN 123 and
                        // amount 50 give SN=123&Amount=50&NotifyUrl= followed by the notify URL.
                        pay("SN=" + map.get("SN") + "&Amount=" + amount
                                + "&NotifyUrl=" + CommonUtils.getRequestUrl("AccountRechargeNotify"));
                    } else {
                        CommonUtils.dealWithFailureState(ComRechargeActivity.this, apiState, map.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(ComRechargeActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ComRechargeActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付（阻塞，在子线程中调用），结果回到主线程提示
     */
    private void pay(final String orderInfo) {
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread instead of
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(ComRechargeActivity.this).pay(orderInfo);
                // Toasts and finish must run on the main thread, hence runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PayTask.PAID.equals(result)) {
                            CommonUtils.showShortToast(getApplicationContext(), "充值成功");
                            // Only a PAID result closes the screen; any other result leaves it
                            // open so the user can try again.
                            finish();
                        } else {
                            CommonUtils.showShortToast(getApplicationContext(), "支付未完成");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
