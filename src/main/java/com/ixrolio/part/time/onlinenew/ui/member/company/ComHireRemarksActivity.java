/*
 * Lets a company write or edit a hire remark of up to 140 characters for one applicant's job
 * record, and submit it. The opening intent supplies the record ID, the applicant's name, the job
 * title and any earlier remark, which prefills the editor. A text watcher keeps a
 * remaining-characters label in step with the editor. The title bar's right-hand text acts as the
 * submit button. A valid remark is posted to SaveEmploymentRemark, and on state "100" the activity
 * returns RESULT_OK to its caller and closes.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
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
 * 企业-录用备注界面；
 */
public class ComHireRemarksActivity extends TitleBarActivity {

    @BindView(id = R.id.com_hire_remarks_employee_name)
    private TextView mCHREmployeeName;
    @BindView(id = R.id.com_hire_remarks_job_name)
    private TextView mCHRJobName;
    @BindView(id = R.id.com_hire_remarks_content_edit)
    private EditText mCHRContentEdit;
    @BindView(id = R.id.com_hire_remarks_words_num)
    private TextView mCHRWordsNum;

    /**
     * ID of the record being remarked, from the UserPartJobID extra and sent unchanged. If the
     * extra is missing it stays null, and org.json's put then leaves the key out of the request
     * body.
     */
    private String mUserPartJobID;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_hire_remarks);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mUserPartJobID = intent.getStringExtra("UserPartJobID");
            String realName = intent.getStringExtra("RealName");
            String jobTitle = intent.getStringExtra("JobTitle");
            // Name and title are set only when present; otherwise the layout's own text stays.
            if (!TextUtils.isEmpty(realName)) {
                mCHREmployeeName.setText(realName);
            }
            if (!TextUtils.isEmpty(jobTitle)) {
                mCHRJobName.setText(jobTitle);
            }
            // The prefill is set before the watcher below is attached, so the remaining-count
            // label is set for it here.
            String employmentRemark = intent.getStringExtra("EmploymentRemark");
            if (!TextUtils.isEmpty(employmentRemark)) {
                mCHRContentEdit.setText(employmentRemark);
                mCHRContentEdit.setSelection(employmentRemark.length());
                // Example: a 30-character remark shows 还可以输入110字.
                mCHRWordsNum.setText("还可以输入" + (140 - employmentRemark.length()) + "字");
            }
        }
        mCHRContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so spaces that submit later trims still count here.
                // With more than 140 characters present the number goes negative; for example, 145
                // characters show -5.
                int number = s.toString().length();
                mCHRWordsNum.setText("还可以输入" + (140 - number) + "字");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the title and the submit label are applied each time the screen
        // starts.
        mTvTitle.setText(getResources().getString(R.string.remarks));
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(getResources().getString(R.string.submit));
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // Validation uses the trimmed text: blank input, or more than 140 characters after
        // trimming, shows a toast and sends nothing.
        String remarks = mCHRContentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(remarks) || remarks.length() > 140) {
            CommonUtils.showShortToast(getApplicationContext(), "请输入140个字符以内的备注");
        } else {
            requestAddHireRemarks(remarks);
        }
    }

    /**
     * 提交录用备注接口；
     */
    private void requestAddHireRemarks(final String remarks) {
        // With no network only a toast appears; no dialog has been opened yet, so nothing needs
        // dismissing.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("UserPartJobID", mUserPartJobID);
            jsonObject.put("EmploymentRemark", remarks);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            // The dialog is shown only after every put has run, so a JSONException from a put
            // skips it and cannot leave it open.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());//json方式提交
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SaveEmploymentRemark"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> parseStateMsg = ParserUtils.parseStateMsg(t);
                    // The parser's map gives the ApiState and ApiMsg strings used below.
                    String ApiState = parseStateMsg.get("ApiState").toString();
                    if ("100".equals(ApiState)) {
                        CommonUtils.showShortToast(ComHireRemarksActivity.this, parseStateMsg.get("ApiMsg").toString());
                        Intent intent = new Intent();
                        // The caller receives RESULT_OK with an ApiState extra of "100", then this
                        // screen closes.
                        intent.putExtra("ApiState", "100");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Every other state, including session states, goes to the shared failure
                        // handling with the server message.
                        CommonUtils.dealWithFailureState(ComHireRemarksActivity.this, ApiState, parseStateMsg.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Closes the loading dialog opened just before the post.
                    LoadingDialog.dismiss(ComHireRemarksActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Failures only toast, so the typed remark stays in the editor and can be
                    // submitted again.
                    CommonUtils.showShortToast(ComHireRemarksActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
