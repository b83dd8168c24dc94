/*
 * Loads one part-time job by the jobId extra, fills the detail views, and lets the user apply for
 * the job or toggle its saved state. requestPtDetails calls SearchJobInfo. On its first success it
 * stores the publisher's id in mUserId and adds RecComInfoFragment below the details. The apply
 * and collect buttons go through widgetClick to requestOperate. On success, that method edits
 * mPtDetailsModel locally and redraws instead of fetching the details again. Each request shows
 * LoadingDialog and closes it in onFinish.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.PtDetailsModel;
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
 * 兼职详情：职位信息、报名、收藏，下方为发布企业的信息
 */
public class RecommendPtDetailsActivity extends TitleBarActivity {

    @BindView(id = R.id.rec_pt_details_job_name)
    private TextView mJobName;
    @BindView(id = R.id.rec_pt_details_salary)
    private TextView mSalary;
    @BindView(id = R.id.rec_pt_details_area)
    private TextView mArea;
    @BindView(id = R.id.rec_pt_details_release_time)
    private TextView mReleaseTime;
    @BindView(id = R.id.rec_pt_details_browse_count)
    private TextView mBrowseCount;
    @BindView(id = R.id.rec_pt_details_type)
    private TextView mType;
    @BindView(id = R.id.rec_pt_details_company)
    private TextView mCompany;
    @BindView(id = R.id.rec_pt_details_num)
    private TextView mNum;
    @BindView(id = R.id.rec_pt_details_gender)
    private TextView mGender;
    @BindView(id = R.id.rec_pt_details_job_time)
    private TextView mJobTime;
    @BindView(id = R.id.rec_pt_details_work_time)
    private TextView mWorkTime;
    @BindView(id = R.id.rec_pt_details_content)
    private TextView mContent;
    @BindView(id = R.id.rec_pt_details_requirement)
    private TextView mRequirement;
    @BindView(id = R.id.rec_pt_details_address)
    private TextView mAddress;
    @BindView(id = R.id.rec_pt_details_apply_btn, click = true)
    private Button mApplyBtn;
    @BindView(id = R.id.rec_pt_details_collect_btn, click = true)
    private Button mCollectBtn;

    /** 发布企业的 UserID，企业信息页在没有 userId 参数时读取它 */
    String mUserId;

    private String mJobId;
    /**
     * Stays null until SearchJobInfo succeeds. Later apply and collect results modify this object
     * in place, and the views are redrawn from it.
     */
    private PtDetailsModel mPtDetailsModel;
    /**
     * Becomes non-null once the company fragment is added, so a repeated successful load does not
     * add a second one.
     */
    private RecComInfoFragment mComInfoFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_rec_pt_details);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("兼职详情");
    }

    @Override
    public void initData() {
        super.initData();
        // The job id must be set before requestPtDetails runs, because it is sent as JobID;
        // requestOperate also reuses it.
        mJobId = getIntent().getStringExtra("jobId");
        requestPtDetails();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Button taps before the details arrive, or after the load failed, do nothing, because
        // both the collect choice and the redraw need the model.
        if (mPtDetailsModel == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rec_pt_details_apply_btn:
                requestOperate("UserApplyJob");
                break;
            case R.id.rec_pt_details_collect_btn:
                // The saved flag decides the call: IsCollection "1" sends the cancel request, and
                // any other value sends the collect request.
                requestOperate("1".equals(mPtDetailsModel.getIsCollection()) ? "UserCancelJobCollection" : "UserJobCollection");
                break;
            default:
                break;
        }
    }

    private void showPtDetails() {
        PtDetailsModel model = mPtDetailsModel;
        mJobName.setText(model.getJobTitle());
        // The salary is the amount followed directly by the unit name, with no separator.
        mSalary.setText(model.getAmount() + model.getUnitName());
        mArea.setText(model.getAreaName());
        mReleaseTime.setText(model.getReleaseTime());
        mBrowseCount.setText("浏览 " + model.getBrowseCount());
        mType.setText(model.getJobTypeName());
        mCompany.setText(model.getCompanyName());
        // Builds the count line from RecruitNum and Enrollment. For example, 5 and 2 give "招聘 5
        // 人，已报名 2 人".
        mNum.setText("招聘 " + model.getRecruitNum() + " 人，已报名 " + model.getEnrollment() + " 人");
        mGender.setText(model.getGender());
        mJobTime.setText(model.getJobTime());
        mWorkTime.setText(model.getWorkTime());
        mContent.setText(model.getJobContent());
        mRequirement.setText(model.getRequirement());
        mAddress.setText(model.getAddress());
        showButtons();
    }

    private void showButtons() {
        // When IsUserSign is "1", the apply button shows the applied text and is disabled, so
        // UserApplyJob cannot be sent again from this screen.
        boolean applied = "1".equals(mPtDetailsModel.getIsUserSign());
        mApplyBtn.setText(applied ? "已报名" : "立即报名");
        mApplyBtn.setEnabled(!applied);
        mCollectBtn.setText("1".equals(mPtDetailsModel.getIsCollection()) ? "取消收藏" : "收藏");
    }

    /**
     * 兼职详情；登录用户同时得知是否已收藏、已报名
     */
    private void requestPtDetails() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("JobID", mJobId);
            // UserID and Token are added only when a user is loaded, so the details can also be
            // requested without a login.
            if (AppConfig.mUserModel != null) {
                jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
                jsonParams.put("Token", AppConfig.mUserModel.getToken());
            }
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The dialog is shown only after the parameters are built, so a JSONException never
            // leaves it open. onFinish closes it.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobInfo"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> resultMap = ParserUtils.parseGetPtDetails(t);
                    // Success needs both ApiState "100" and a parsed model. Otherwise only the
                    // server's message is toasted, and the screen keeps whatever it showed before.
                    if ("100".equals(resultMap.get("ApiState").toString()) && resultMap.get("ptDetailsModel") != null) {
                        mPtDetailsModel = (PtDetailsModel) resultMap.get("ptDetailsModel");
                        showPtDetails();
                        // 企业信息页读取 mUserId，所以在取得详情之后才显示
                        if (mComInfoFragment == null) {
                            mUserId = mPtDetailsModel.getUserId();
                            mComInfoFragment = new RecComInfoFragment();
                            changeFragment(R.id.rec_pt_details_com_content, mComInfoFragment);
                        }
                    } else {
                        CommonUtils.showShortToast(RecommendPtDetailsActivity.this, resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(RecommendPtDetailsActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport failure only shows a toast; no field is changed.
                    CommonUtils.showShortToast(RecommendPtDetailsActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 报名（UserApplyJob）、收藏（UserJobCollection）或取消收藏（UserCancelJobCollection）
     */
    private void requestOperate(final String apiName) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", mJobId);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            // The endpoint is the apiName argument, so this one callback serves all three
            // operations and branches on the name.
            RxVolley.jsonPost(CommonUtils.getRequestUrl(apiName), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> resultMap = ParserUtils.parseStateMsg(t);
                    String apiState = resultMap.get("ApiState");
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(RecommendPtDetailsActivity.this, resultMap.get("ApiMsg"));
                        // After applying, the local model is marked as signed and Enrollment goes
                        // up by one, for example "3" becomes "4". The whole detail view is then
                        // redrawn so both the count line and the apply button change.
                        if ("UserApplyJob".equals(apiName)) {
                            mPtDetailsModel.setIsUserSign("1");
                            mPtDetailsModel.setEnrollment(String.valueOf(Integer.parseInt(mPtDetailsModel.getEnrollment()) + 1));
                            showPtDetails();
                        } else {
                            // Collect and cancel only set IsCollection to "1" or "0", so only the
                            // buttons need redrawing.
                            mPtDetailsModel.setIsCollection("UserJobCollection".equals(apiName) ? "1" : "0");
                            showButtons();
                        }
                    } else {
                        // Any non-success state is passed to CommonUtils.dealWithFailureState
                        // together with the server's message.
                        CommonUtils.dealWithFailureState(RecommendPtDetailsActivity.this, apiState, resultMap.get("ApiMsg"));
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(RecommendPtDetailsActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(RecommendPtDetailsActivity.this, getString(R.string.server_exception_prompt));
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
