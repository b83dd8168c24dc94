/*
 * Collects a new password twice, validates it, and posts it to the RetrievePwd endpoint with the
 * phone number and verification code received by intent. On a success state it toasts the server
 * message. A single Timer then opens the personal or company login page three seconds later,
 * chosen by the per_or_company extra. onDestroy cancels that timer so no jump happens after the
 * page is gone.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComLoginActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 修改新密码，重置密码后自动跳转到登录页面
 */

public class NewPwdActivity extends TitleBarActivity {

    @BindView(id = R.id.new_pwd_new_pwd_edit)
    private EditText mNewPwdNewEdit;            //输入新密码
    @BindView(id = R.id.new_pwd_again_pwd_edit)
    private EditText mNewPwdAgainEdit;          //再次输入新密码

    @BindView(id = R.id.new_pwd_btn_submit,click = true)
    private Button mNewPwdSubmitBtn;        //提交按钮

    /**
     * These are read from the launching intent in initData and stay null when the extras are
     * missing.
     */
    private String mCode;
    private String mPhoneNum;
    private String mPerOrComFlag;

    /**
     * Created only on the first success and cancelled in onDestroy.
     */
    private Timer mTimer;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_new_pwd);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.new_pwd);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        if (null != intent){
            mCode = intent.getStringExtra("Code");
            mPhoneNum = intent.getStringExtra("PhoneNum");
            mPerOrComFlag = intent.getStringExtra("per_or_company");
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Checks run in order and stop at the first failure: empty, length outside 6 to 20, a
        // character other than a letter or digit, then mismatch. Example: "abc12" has five
        // characters and gets the length toast; "abc123" with a different second entry gets the
        // mismatch toast.
        if (v.getId() == R.id.new_pwd_btn_submit){
            // Both entries are trimmed, so surrounding spaces never count toward the length or the
            // match.
            String newPwd = mNewPwdNewEdit.getText().toString().trim();
            String againPwd = mNewPwdAgainEdit.getText().toString().trim();

            if (TextUtils.isEmpty(newPwd)) {
                CommonUtils.showShortToast(this,"请输入密码");
                return;
            }
            if (newPwd.length()<6 || newPwd.length()>20){
                CommonUtils.showShortToast(this,"密码长度错误");
                return;
            }
            if (!CommonUtils.isLetterOrDigit(newPwd)){
                CommonUtils.showShortToast(this,"请输入6-20位数字或字母");
                return;
            }
            if (!newPwd.equals(againPwd)) {
                CommonUtils.showShortToast(this,"两次输入的密码不一致");
                return;
            }
            requestFindPwd(newPwd, mPhoneNum,mCode);
        }
    }

    /**
     * 查找密码并跳转到登录页面
     * @param newPwd
     * @param phoneNum
     * @param code
     */
    private void requestFindPwd(String newPwd, String phoneNum, String code) {

        // Without a network connection this only toasts and sends nothing.
        if (SystemTool.checkNet(getApplicationContext())){

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("UserName", phoneNum);
                jsonObject.put("UserPwd",newPwd);
                jsonObject.put("Code",code);
                jsonObject.put("DeviceType", "1");//DeviceType：1安卓 2IOS
                jsonObject.put("ApiKey", "YOUR_API_KEY");
                // Closed again in onFinish.
                LoadingDialog.show(this);

                HttpParams params = new HttpParams();
                params.putJsonParams(jsonObject.toString());
                RxVolley.jsonPost(CommonUtils.getRequestUrl("RetrievePwd"), params, new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        KJLoger.debug("=====onSuccess:"+s);
                        Map<String, String> map = ParserUtils.parseStateMsg(s);
                        String apiState = map.get("ApiState");
                        // Any ApiState other than "100" shows ApiMsg and leaves the user on this
                        // page to try again.
                        if ("100".equals(apiState)){

                            CommonUtils.showShortToast(NewPwdActivity.this,map.get("ApiMsg"));

                            // The success message stays visible for 3000 ms before the login page
                            // opens. A later success while that jump is pending only toasts.
                            if (mTimer == null) {
                                // A TimerTask instance can be scheduled only once, so the null
                                // check keeps the single taskToLoginPage from being scheduled
                                // twice.
                                mTimer = new Timer();
                                mTimer.schedule(taskToLoginPage,3000);      //三秒钟自动跳转到登录界面
                            }
                        }else {
                            CommonUtils.showShortToast(NewPwdActivity.this,map.get("ApiMsg"));
                        }
                    }

                    @Override
                    public void onFinish() {
                        KJLoger.debug("=====onFinish:");
                        LoadingDialog.dismiss(NewPwdActivity.this);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        KJLoger.debug("=====onFailure:"+errorNo+"_"+strMsg);
                        CommonUtils.showShortToast(NewPwdActivity.this,getString(R.string.server_exception_prompt));
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            CommonUtils.showShortToast(getApplicationContext(),getString(R.string.network_exception_prompt));
        }
    }

    /**
     * Runs on the Timer's own background thread three seconds after success. The personal login
     * page is the default, replaced by the company one only when the flag equals "company".
     */
    TimerTask taskToLoginPage = new TimerTask() {
        public void run() {

            Intent intent = new Intent(NewPwdActivity.this,PersonalLoginActivity.class);
            if (!TextUtils.isEmpty(mPerOrComFlag) && mPerOrComFlag.equals("company")){
                //企业端
                intent = new Intent(NewPwdActivity.this,ComLoginActivity.class);
            }
            // If a login page is already in the task, the activities above it are closed rather
            // than a new page being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            showActivity(NewPwdActivity.this,intent);
        }
    };

    /**
     * 取消定时器
     */
    @Override
    protected void onDestroy() {
        // Cancelling here stops a jump to the login page that is still pending once this page is
        // destroyed.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes the page after the base back handling.
        finish();
    }
}
