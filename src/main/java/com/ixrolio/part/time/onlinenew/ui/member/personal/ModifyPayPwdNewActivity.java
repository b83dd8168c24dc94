/*
 * Collects a new payment password twice and submits it in one of two modes chosen by the
 * "pay_pwd_modify_from" intent extra. In "from_reset" mode the screen is retitled and the new
 * password is posted with the ID number from the intent to the ResetPayPwd endpoint. In any other
 * mode the old password passed in as "PayPwd" is posted with the new one to ModfiyPayPwd. Both
 * requests handle the response the same way: ApiState "100" opens ModifyPayPwdSuccessActivity with
 * the same mode extra, and any other state goes to the common failure handler.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class ModifyPayPwdNewActivity extends TitleBarActivity {

    @BindView(id = R.id.modify_pay_pwd_new_layout)
    private RelativeLayout mMPPNewLayout;
    @BindView(id = R.id.modify_pay_pwd_again_layout)
    private RelativeLayout mMPPAgainLayout;
    @BindView(id = R.id.modify_pay_pwd_new_view)
    private PwdInputView mMPPNewView;
    @BindView(id = R.id.modify_pay_pwd_again_view)
    private PwdInputView mMPPAgainView;
    @BindView(click = true, id = R.id.modify_pay_pwd_new_next_btn)
    private Button mMPPNNextBtn;
    @BindView(id = R.id.modify_pay_pwd_new_first_prompt)
    private TextView mMPPNFirstPrompt;

    /**
     * Mode read from the intent in onStart. "from_reset" selects the reset request, and any other
     * value selects the modify request. It is forwarded unchanged to the success screen.
     */
    private String mModifyFrom;
    /**
     * Set only in reset mode and sent as CardNum.
     */
    private String mIDNum;
    /**
     * Set only in modify mode. ModifyPayPwdVerifyActivity supplies it after the server accepted
     * it, and it is sent as PayPwd next to the new password.
     */
    private String mOriginPayPwd;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_modify_pay_pwd_new);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The default modify title is set first and replaced below for reset mode. onStart runs on
        // every return to the screen, so the mode and the extras are read again from the intent
        // each time.
        mTvTitle.setText(getString(R.string.modify_pay_pwd));
        Intent intent = getIntent();
        mModifyFrom = intent.getStringExtra("pay_pwd_modify_from");
        // Callers must always supply the mode extra, because equals is called on it directly.
        if (mModifyFrom.equals("from_reset")) {
            mTvTitle.setText(getString(R.string.reset_pay_pwd));
            mMPPNFirstPrompt.setText(R.string.one_account_verify);
            mIDNum = intent.getStringExtra("IDNum");
        } else {
            mOriginPayPwd = intent.getStringExtra("PayPwd");
        }
    }

    @Override
    public void initData() {
        super.initData();
        // While an input has focus, the layout around it gets one background drawable, and it
        // switches back to the plain one when focus leaves.
        mMPPNewView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMPPNewLayout.setBackgroundResource(R.drawable.rectangle_fe751a_radius5);
                } else {
                    mMPPNewLayout.setBackgroundResource(R.drawable.rectangle_f3f3f3_radius3);
                }
            }
        });
        mMPPAgainView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMPPAgainLayout.setBackgroundResource(R.drawable.rectangle_fe751a_radius5);
                } else {
                    mMPPAgainLayout.setBackgroundResource(R.drawable.rectangle_f3f3f3_radius3);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.modify_pay_pwd_new_next_btn:
                String newPwd = mMPPNewView.getText().toString();
                String againPwd = mMPPAgainView.getText().toString();
                // Length is checked first and the match second, and either failure shows a toast
                // and sends nothing. For example, "12345" fails the length check before any
                // comparison, and "123456" against "123457" passes the length check but fails the
                // match.
                if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                    CommonUtils.showShortToast(this, "请输入6位数字密码");
                    return;
                }
                if (!newPwd.equals(againPwd)) {
                    CommonUtils.showShortToast(this, "两次密码输入不一致");
                    return;
                }
                // The two requests take their arguments in different orders: reset gets (new
                // password, ID number) and modify gets (old password, new password).
                if (mModifyFrom.equals("from_reset")) {
                    requestReSetPayPwd(newPwd, mIDNum);
                } else {
                    requestModifyPayPwd(mOriginPayPwd, newPwd);
                }
                break;
        }
    }

    /**
     * 请求修改支付密码
     */
    private void requestModifyPayPwd(String originPayPwd, String newPayPwd) {
        // When there is no network the method returns before any dialog is shown, so nothing needs
        // dismissing.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The user ID and token come from the logged-in user model, and DeviceType is always
            // "1". The reset and verify requests build their bodies the same way.
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("PayPwd", originPayPwd);
            jsonObject.put("NewPayPwd", newPayPwd);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            // The dialog is shown only after every put call has succeeded. A JSONException from
            // put therefore skips it and leaves no dialog open.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ModfiyPayPwd"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // Only ApiState "100" counts as success. ApiMsg is read only for other states
                    // and is passed, together with the state, to the shared failure handler.
                    Map<String, String> maps = ParserUtils.parseStateMsg(t);
                    String state = maps.get("ApiState").toString();
                    if ("100".equals(state)) {
                        Intent intent = new Intent(ModifyPayPwdNewActivity.this, ModifyPayPwdSuccessActivity.class);
                        // The mode is forwarded so the success screen shows the matching title and
                        // prompt.
                        intent.putExtra("pay_pwd_modify_from", mModifyFrom);
                        showActivity(ModifyPayPwdNewActivity.this, intent);
                    } else {
                        String info = maps.get("ApiMsg").toString();
                        CommonUtils.dealWithFailureState(ModifyPayPwdNewActivity.this, state, info);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // On a transport failure the user gets a generic server-error toast and stays
                    // on this screen with both inputs unchanged.
                    CommonUtils.showShortToast(ModifyPayPwdNewActivity.this, getString(R.string.server_exception_prompt));
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Dismissal is placed here instead of in onSuccess and onFailure, so both
                    // outcomes share one call.
                    LoadingDialog.dismiss(ModifyPayPwdNewActivity.this);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求重置支付密码
     */
    private void requestReSetPayPwd(String payPwd, String cardNum) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("PayPwd", payPwd);
            // Reset mode sends the ID number read from the intent in place of the old password.
            jsonObject.put("CardNum", cardNum);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("ResetPayPwd"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> maps = ParserUtils.parseStateMsg(t);
                    String state = maps.get("ApiState").toString();
                    // Uses the same success rule as the modify request.
                    if ("100".equals(state)) {
                        Intent intent = new Intent(ModifyPayPwdNewActivity.this, ModifyPayPwdSuccessActivity.class);
                        intent.putExtra("pay_pwd_modify_from", mModifyFrom);
                        showActivity(ModifyPayPwdNewActivity.this, intent);
                    } else {
                        String info = maps.get("ApiMsg").toString();
                        CommonUtils.dealWithFailureState(ModifyPayPwdNewActivity.this, state, info);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ModifyPayPwdNewActivity.this, getString(R.string.server_exception_prompt));
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ModifyPayPwdNewActivity.this);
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
