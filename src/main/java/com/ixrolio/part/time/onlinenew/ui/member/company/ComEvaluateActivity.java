/*
 * Lets a user rate the other party of a part-time job on four star bars plus a required text
 * comment, then posts the rating. The per_or_company extra picks the direction. With "personal"
 * the four bars are relabeled and the rating goes to SaveUserJobEvaluate under the personal keys.
 * Any other value, including null, keeps the layout's labels and posts to SaveCompanyJobEvaluate
 * under the company keys. Both requests carry the UserPartJobID extra, and on state 100 the
 * activity returns RESULT_OK to its caller and finishes.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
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
 * 评价TA
 */
public class ComEvaluateActivity extends TitleBarActivity {
    /**
     * The four label/bar pairs are positional. Bar one feeds the first rating argument of
     * whichever request method runs, bar two the second, and so on, so any relabeling must keep
     * that order.
     */
    @BindView(id = R.id.com_evaluate_gztd_text)
    private TextView mCEOneText;
    @BindView(id = R.id.com_evaluate_gztd_rating_stars)
    private RatingBar mCEOneRBar;
    @BindView(id = R.id.com_evaluate_gzxl_text)
    private TextView mCETwoText;
    @BindView(id = R.id.com_evaluate_gzxl_rating_stars)
    private RatingBar mCETwoRBar;
    @BindView(id = R.id.com_evaluate_sfsh_text)
    private TextView mCEThreeText;
    @BindView(id = R.id.com_evaluate_sfsh_rating_stars)
    private RatingBar mCEThreeRBar;
    @BindView(id = R.id.com_evaluate_ybzz_text)
    private TextView mCEFourText;
    @BindView(id = R.id.com_evaluate_ybzz_rating_stars)
    private RatingBar mCEFourRBar;
    @BindView(id = R.id.com_evaluate_content_edit)
    private EditText mCEContentEdit;
    /**
     * Because of click = true, taps on this button reach widgetClick, which handles its id.
     */
    @BindView(id = R.id.com_evaluate_submit, click = true)
    private Button mCESubmitBtn;

    /**
     * Both values come from the launching Intent in initData and stay null if the extras are
     * absent. mUserPartJobID is sent unchanged in either request.
     */
    private String mUserPartJobID;
    private String mUserFlag;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_evaluate);
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            mUserPartJobID = intent.getStringExtra("UserPartJobID");
            mUserFlag = intent.getStringExtra("per_or_company");
        }

        // Only the exact value "personal" switches to the job seeker's view of the employer. The
        // labels change, but the bars and their order stay the same.
        if (!TextUtils.isEmpty(mUserFlag) && mUserFlag.equals("personal")) {
            mCEOneText.setText("薪资是否真实");
            mCETwoText.setText("工作内容评分");
            mCEThreeText.setText("工作环境评分");
            mCEFourText.setText("薪资按时发放");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the title is reapplied each time the activity becomes visible again.
        mTvTitle.setText("对TA评价");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_evaluate_submit: // 提交评价
                // The keyboard is hidden first, so it closes even when validation stops the
                // submit.
                SystemTool.hideKeyBoard(this);
                // Ratings are sent as String.valueOf of the float: 3.5 stars becomes "3.5" and 4
                // stars becomes "4.0". A bar left untouched sends its default rating.
                String ratingOne = String.valueOf(mCEOneRBar.getRating());
                KJLoger.debug("ratingOne===============" + ratingOne);
                String ratingTwo = String.valueOf(mCETwoRBar.getRating());
                String ratingThree = String.valueOf(mCEThreeRBar.getRating());
                String ratingFour = String.valueOf(mCEFourRBar.getRating());
                // The text is trimmed, so a comment of only spaces counts as empty and blocks the
                // submit with a toast.
                String content = mCEContentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入评论内容");
                    return;
                }

                // This uses the same flag test as initData, so the request that is sent matches
                // the labels the user saw.
                if (!TextUtils.isEmpty(mUserFlag) && mUserFlag.equals("personal")) {
                    // 个人评价商家：IsSalaryTrue 薪资真实性,JobContent 工作内容,WorkEnvironment 工作环境,IsPayment 薪酬发放
                    requestPerEvaluateCom(ratingOne, ratingTwo, ratingThree, ratingFour, content);
                } else {
                    // 商家评价求职者
                    requestComEvaluatePer(ratingOne, ratingTwo, ratingThree, ratingFour, content);
                }
                break;
        }
    }

    /**
     * 商家评价求职者
     */
    private void requestComEvaluatePer(String workAttitude, String workEfficiency, String isPunctual,
                                       String meter, String content) {
        // Without a network connection only a toast is shown; no dialog opens and no request is
        // sent.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("UserPartJobID", mUserPartJobID);
            jsonParams.put("WorkAttitude", workAttitude); // 工作态度
            jsonParams.put("WorkEfficiency", workEfficiency); // 工作效率
            jsonParams.put("IsPunctual", isPunctual); // 是否准时
            // The fourth bar's value is sent under the Meter key.
            jsonParams.put("Meter", meter);
            jsonParams.put("Content", content); // 评价内容
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog opens after every field is put, so a JSONException leaves no dialog open;
            // onFinish closes it.
            LoadingDialog.show(this);

            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonParams.toString());
            KJLoger.debug("=====UserPartJobID:" + mUserPartJobID);
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SaveCompanyJobEvaluate"), httpParams, new HttpCallback() {

                @Override
                public void onSuccess(String strMsg) {
                    KJLoger.debug("=====onSuccess:" + strMsg);
                    Map<String, String> resultMap = ParserUtils.parseStateMsg(strMsg);
                    String apiState = resultMap.get("ApiState").toString();
                    // State 100 returns RESULT_OK with an empty Intent. Any other state is passed
                    // to dealWithFailureState with ApiMsg, and the screen stays open so the user
                    // can try again.
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(ComEvaluateActivity.this, resultMap.get("ApiMsg").toString());
                        Intent intent = new Intent();
                        //告知评价结果
                        ComEvaluateActivity.this.setResult(RESULT_OK, intent);
                        ComEvaluateActivity.this.finish();
                    } else {
                        CommonUtils.dealWithFailureState(ComEvaluateActivity.this, apiState, resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComEvaluateActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure only shows a toast; the entered ratings and text stay on
                    // screen for resubmission.
                    CommonUtils.showShortToast(ComEvaluateActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 个人评价商家
     */
    private void requestPerEvaluateCom(String isSalaryTrue, String jobContent, String workEnvironment,
                                       String isPayment, String content) {
        // Works like requestComEvaluatePer, differing only in the four rating keys and the
        // endpoint.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("UserPartJobID", mUserPartJobID);
            // Each rating string is sent under the key that matches its parameter, in the order of
            // the relabeled bars one to four.
            jsonParams.put("IsSalaryTrue", isSalaryTrue);
            jsonParams.put("JobContent", jobContent);
            jsonParams.put("WorkEnvironment", workEnvironment);
            jsonParams.put("IsPayment", isPayment);
            jsonParams.put("Content", content);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);

            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonParams.toString());
            KJLoger.debug("=====UserPartJobID:" + mUserPartJobID);
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SaveUserJobEvaluate"), httpParams, new HttpCallback() {

                @Override
                public void onSuccess(String strMsg) {
                    KJLoger.debug("=====onSuccess:" + strMsg);
                    // Both endpoints reply in the same ApiState/ApiMsg shape, which parseStateMsg
                    // reads.
                    Map<String, String> resultMap = ParserUtils.parseStateMsg(strMsg);
                    String apiState = resultMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(ComEvaluateActivity.this, resultMap.get("ApiMsg").toString());
                        Intent intent = new Intent();
                        //告知评价结果
                        ComEvaluateActivity.this.setResult(RESULT_OK, intent);
                        ComEvaluateActivity.this.finish();
                    } else {
                        CommonUtils.dealWithFailureState(ComEvaluateActivity.this, apiState, resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComEvaluateActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ComEvaluateActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // The screen closes without calling setResult, unlike the success paths.
        finish();
    }

}
