/*
 * Sets a six-digit payment password together with the user's ID card number, in one of two modes
 * chosen by the "isWithdraw" extra. initData sets the step prompts and button text for the mode
 * and adds focus listeners that restyle the active password box; onStart sets the title from the
 * same flag. The next button validates both password entries and the ID number, then posts them.
 * On success, withdraw mode opens the success screen, while bind mode goes on to
 * BindAlipayInfoActivity to enter the Alipay account.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.PwdInputView;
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
 * 数据格式 JSON
 * <p/>
 * <note>
 * 绑定支付宝先设置支付密码，再回到BindAlipayInfoActivity绑定支付宝；
 * 设置提现密码直接在当前页面设置。
 * </note>
 */
public class BindAlipayPwdActivity extends TitleBarActivity {
    @BindView(id = R.id.bind_alipay_pwd_set_prompt)
    private TextView mBAPSetPrompt;
    @BindView(id = R.id.bind_alipay_pwd_input_prompt)
    private TextView mBAPInputPrompt;
    @BindView(id = R.id.bind_alipay_pwd_success_prompt)
    private TextView mBAPSuccessPrompt;

    @BindView(id = R.id.bind_alipay_pwd_new_layout)
    private RelativeLayout mBAPNewPwdLayout;
    @BindView(id = R.id.bind_alipay_pwd_again_layout)
    private RelativeLayout mBAPAgainPwdLayout;
    @BindView(id = R.id.bind_alipay_pwd_new_view)
    private PwdInputView mBAPNewPwdView;
    @BindView(id = R.id.bind_alipay_pwd_again_view)
    private PwdInputView mBAPAgainPwdView;
    @BindView(id = R.id.bind_alipay_pwd_identity_edit)
    private EditText mBAPIdentityEdit;
    @BindView(click = true, id = R.id.bind_alipay_pwd_next_btn)
    private Button mBAPNextBtn;

    // 是否是设置提现密码
    private boolean mIsWithdraw;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_bind_alipay_pwd);
    }

    @Override
    protected void onStart() {
        // mIsWithdraw is set in initData, so this title depends on initData having run before
        // onStart; when the flag is false the bind title is used.
        super.onStart();

        if (mIsWithdraw) {
            mTvTitle.setText("设置提现密码");
        } else {
            mTvTitle.setText(getString(R.string.bind_alipay));
        }
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent, which gives the bind flow.
            mIsWithdraw = intent.getBooleanExtra("isWithdraw", false);
            if (mIsWithdraw) {
                // Withdraw mode has two steps, so the third prompt is hidden and the button reads
                // save; bind mode shows all three prompts and a next button.
                mBAPSetPrompt.setText("1.设置提现密码 >");
                mBAPInputPrompt.setText("2.设置成功");
                mBAPSuccessPrompt.setVisibility(View.GONE);
                mBAPNextBtn.setText(getString(R.string.save));
            } else {
                mBAPSetPrompt.setText(getString(R.string.one_set_pwd));
                mBAPInputPrompt.setText(getString(R.string.two_fill_in_info));
                mBAPSuccessPrompt.setVisibility(View.VISIBLE);
                mBAPNextBtn.setText(getString(R.string.next));
            }
        }

        // Swaps the surrounding layout's background while this box has focus and restores it when
        // focus leaves; the second box below does the same for its own layout.
        mBAPNewPwdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mBAPNewPwdLayout.setBackgroundResource(R.drawable.rectangle_fe751a_radius5);
                } else {
                    mBAPNewPwdLayout.setBackgroundResource(R.drawable.rectangle_f3f3f3_radius3);
                }
            }
        });

        mBAPAgainPwdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mBAPAgainPwdLayout.setBackgroundResource(R.drawable.rectangle_fe751a_radius5);
                } else {
                    mBAPAgainPwdLayout.setBackgroundResource(R.drawable.rectangle_f3f3f3_radius3);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bind_alipay_pwd_next_btn:
                String newPwd = mBAPNewPwdView.getText().toString();
                String againPwd = mBAPAgainPwdView.getText().toString();
                // Rejects only empty entries or entries shorter than six: "12345" fails and
                // "123456" passes.
                if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                    CommonUtils.showShortToast(this, "请输入6位数字密码");
                    return;
                }
                // Compares the two entries exactly, so "123456" against "123465" stops here with a
                // toast.
                if (!newPwd.equals(againPwd)) {
                    CommonUtils.showShortToast(this, "两次密码输入不一致");
                    return;
                }
                String identityNum = mBAPIdentityEdit.getText().toString().trim();
                // The trimmed ID number must pass CommonUtils.validateIDNumber before any request
                // is made.
                if (!CommonUtils.validateIDNumber(identityNum)) {
                    CommonUtils.showShortToast(this, "请输入正确格式的身份证");
                    return;
                }

                // Checks run in the order length, match, ID, and each failure returns after its
                // toast, so this line runs only when all three pass.
                requestSetPayPwd(newPwd, identityNum);
                break;
        }
    }

    // 设置支付密码
    private void requestSetPayPwd(String payPwd, String cardNum) {
        // With no network the method shows a toast and returns before the loading dialog appears.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string
                    .network_exception_prompt));
            return;
        }

        // 请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            // The password is sent as entered, with the ID number under CardNum.
            jsonObject.put("PayPwd", payPwd);
            jsonObject.put("CardNum", cardNum);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SettingPayPwd"), params, new
                    HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            Map<String, String> map = ParserUtils.parseStateMsg(t);
                            String apiState = map.get("ApiState").toString();
                            // ApiState "100" is success; any other state goes with ApiMsg to
                            // CommonUtils.dealWithFailureState.
                            if ("100".equals(apiState)) {
                                // 密码设置成功
                                if (mIsWithdraw) {
                                    // 设置提现密码成功
                                    Intent intent = new Intent(BindAlipayPwdActivity.this, BindAlipaySuccessActivity.class);
                                    // Passes an empty bind source and isWithdraw true, plus the
                                    // incoming page_from extra.
                                    intent.putExtra("alipay_bind_from", "");
                                    intent.putExtra("isWithdraw", true);
                                    if (getIntent() != null) {
                                        intent.putExtra("page_from", getIntent().getStringExtra("page_from"));
                                    }
                                    showActivity(BindAlipayPwdActivity.this, intent);
                                } else {
                                    // 设置绑定支付宝密码成功
                                    Intent intent = new Intent(BindAlipayPwdActivity.this, BindAlipayInfoActivity.class);
                                    // "from_bind" is not the modify value that
                                    // BindAlipayInfoActivity checks for, so that screen keeps its
                                    // bind title and prompts and sends wallet id "0".
                                    intent.putExtra("alipay_bind_from", "from_bind");
                                    if (getIntent() != null) {
                                        intent.putExtra("page_from", getIntent().getStringExtra("page_from"));
                                    }
                                    showActivity(BindAlipayPwdActivity.this, intent);
                                }
                            } else {
                                CommonUtils.dealWithFailureState(BindAlipayPwdActivity.this, apiState, map
                                        .get("ApiMsg").toString());
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            // Dismisses the loading dialog shown before the post.
                            LoadingDialog.dismiss(BindAlipayPwdActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            // A transport failure shows a generic server-error toast and, with no
                            // navigation, leaves the user on this screen.
                            CommonUtils.showShortToast(BindAlipayPwdActivity.this, getString(R.string
                                    .server_exception_prompt));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes the screen after the base back handling runs.
        finish();
    }
}
