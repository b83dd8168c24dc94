/*
 * Shows the user's wallet settings and routes to the pay password and payment account binding
 * screens. Every onResume posts SearchWallet. The response decides which of two panels is visible:
 * a no-account panel with a bind button, or a bound panel with the account, the real name and a
 * modify button. The same response sets hasSetPayPwd, which later sends the bind button to either
 * the account binding screen or the pay password setup screen. It also sets mWalletId, which the
 * modify button forwards. The modify and forget pay password rows open their screens directly.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.WalletSetInfoModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 钱包设置
 *
 */
public class WalletSettingActivity extends TitleBarActivity {

    @BindView(click = true,id = R.id.wallet_setting_modify_pay_pwd)
    private RelativeLayout mMWModifyPayPwd;
    @BindView(click = true,id = R.id.wallet_setting_forget_pay_pwd)
    private RelativeLayout mMWForgetPayPwd;

    @BindView(id = R.id.wallet_setting_no_alipay_layout)
    private LinearLayout mWSNoBindAlipay;

    @BindView(click = true,id = R.id.wallet_setting_to_bind_alipay_btn)
    private Button mMWToBindAlipayBtn;

    @BindView(id = R.id.wallet_setting_alipay_bound_layout)
    private LinearLayout mWSBoundAlipay;

    @BindView(id = R.id.wallet_setting_alipay_account_text)
    private TextView mMWAlipayAccount;
    @BindView(id = R.id.wallet_setting_alipay_real_name_text)
    private TextView mMWAlipayRealName;


    @BindView(click = true,id = R.id.wallet_setting_alipay_modify_bind_btn)
    private Button mMWModifyAlipayBind;

    /**
     * Kept as text from the last response that had a bound account, and forwarded as the
     * "walletId" extra; it stays null until such a response arrives.
     */
    private String mWalletId;
    /**
     * Starts false. It is set false on ApiState "102" and true on "100" with no bound account; the
     * bound branch leaves it unchanged.
     */
    private boolean hasSetPayPwd;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_wallet_setting);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.wallet_setting));
    }

    @Override
    public void initData() {
        super.initData();

        // Both panels stay hidden until a response picks one. They remain hidden if the first
        // request is skipped for lack of network or fails.
        mWSNoBindAlipay.setVisibility(View.GONE);
        mWSBoundAlipay.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every resume, so a pay password set or an account bound in a screen opened
        // from here shows on return.
        requestGetWalletSetting();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.wallet_setting_modify_pay_pwd:
                showActivity(WalletSettingActivity.this,ModifyPayPwdVerifyActivity.class);
                break;
            case R.id.wallet_setting_forget_pay_pwd:
                showActivity(WalletSettingActivity.this,FindPayPwdActivity.class);
                break;
            case R.id.wallet_setting_to_bind_alipay_btn:
                // With a pay password already set, the bind button goes straight to
                // BindAlipayInfoActivity, tagged "from_bind". Otherwise it first opens
                // BindAlipayPwdActivity.
                if(hasSetPayPwd){
                    Intent intent = new Intent(WalletSettingActivity.this, BindAlipayInfoActivity.class);
                    intent.putExtra("alipay_bind_from","from_bind");
                    showActivity(this,intent);
                }else{
                    showActivity(WalletSettingActivity.this,BindAlipayPwdActivity.class);
                }

                break;
            case R.id.wallet_setting_alipay_modify_bind_btn:
                // This button sits in the bound panel, which is made visible in the same branch
                // that sets mWalletId.
                Intent newIntent = new Intent(WalletSettingActivity.this, ModifyBindAlipayPwdActivity.class);
                newIntent.putExtra("walletId",mWalletId);
                showActivity(WalletSettingActivity.this,newIntent);
                break;
        }
    }

    /**
     * 获取个人钱包设置信息
     *
     */
    private void requestGetWalletSetting() {

        // 网络不可用的提示
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey","YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchWallet"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    // A raw Map because the parsed values mix strings with a WalletSetInfoModel,
                    // so ApiState is read through toString.
                    Map resultmap = ParserUtils.parseGetPerWalletSet(t);
                    String apiState = resultmap.get("ApiState").toString();
                    // Three outcomes. "102" shows the no-account panel with hasSetPayPwd false.
                    // "100" with a model shows the bound panel. "100" without a model shows the
                    // no-account panel with hasSetPayPwd true.
                    if("102".equals(apiState)){// 未设置支付密码
                        hasSetPayPwd = false;
                        mWSNoBindAlipay.setVisibility(View.VISIBLE);
                        mWSBoundAlipay.setVisibility(View.GONE);
                    } else if("100".equals(apiState)){
                        // Within "100", the presence of the "walletSetInfoModel" entry alone
                        // decides between the bound and unbound panels.
                        if(resultmap.get("walletSetInfoModel")!=null){// 已绑定支付宝
                            mWSNoBindAlipay.setVisibility(View.GONE);
                            mWSBoundAlipay.setVisibility(View.VISIBLE);

                            WalletSetInfoModel walletSetInfoModel = (WalletSetInfoModel) resultmap.get("walletSetInfoModel");
                            mMWAlipayAccount.setText(walletSetInfoModel.getPayAccount());
                            mMWAlipayRealName.setText(walletSetInfoModel.getRealName());
                            // Converted with String.valueOf so it can travel as a string extra to
                            // ModifyBindAlipayPwdActivity.
                            mWalletId = String.valueOf(walletSetInfoModel.getWalletId());
                        }else{// 未绑定支付宝
                            hasSetPayPwd = true;
                            mWSNoBindAlipay.setVisibility(View.VISIBLE);
                            mWSBoundAlipay.setVisibility(View.GONE);

                        }
                    } else {
                        // Any other state goes to CommonUtils.dealWithFailureState, and both
                        // panels keep whatever visibility they already had.
                        CommonUtils.dealWithFailureState(WalletSettingActivity.this,apiState,resultmap.get("ApiMsg").toString());
                    }



                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Dismisses the dialog shown before the post, so it closes however the request
                    // ends.
                    LoadingDialog.dismiss(WalletSettingActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(WalletSettingActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

}
