/*
 * Shows the staffing dashboard for one part-time job. initData reads the job id and the list item
 * from the launching intent. Each onResume then sends two independent POSTs: one fills the title
 * and count labels and keeps the parsed count map in mApplyInfo, the other fills the applicant
 * list or the empty layout. The four count labels open the registration sheet with a status string
 * and, once mApplyInfo is set, the cached counts. The contract label opens the signed-contract
 * list for the same job id. Both requests read the user id and token from the global
 * AppConfig.mUserModel, so a logged-in user is expected.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.ApplicationUserAdapter;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.model.PtMgtListItemModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

/**
 * 商家或企业-用工管理：一个兼职的报名、录用、签退、结算人数，最近的报名用户，进入报名登记表和合同列表
 */
public class ComEmployMgtActivity extends TitleBarActivity {

    @BindView(id = R.id.com_employ_mgt_title_text)
    private TextView mTitleText;
    @BindView(id = R.id.com_employ_mgt_recruit_text)
    private TextView mRecruitText;
    @BindView(id = R.id.com_employ_mgt_browse_text)
    private TextView mBrowseText;
    @BindView(id = R.id.com_employ_mgt_registration_text, click = true)
    private TextView mRegistrationText;
    @BindView(id = R.id.com_employ_mgt_hired_text, click = true)
    private TextView mHiredText;
    @BindView(id = R.id.com_employ_mgt_sign_out_text, click = true)
    private TextView mSignOutText;
    @BindView(id = R.id.com_employ_mgt_settlement_text, click = true)
    private TextView mSettlementText;
    @BindView(id = R.id.com_employ_mgt_contract_text, click = true)
    private TextView mContractText;
    @BindView(id = R.id.com_employ_mgt_applicants_list)
    private ListView mList;
    @BindView(id = R.id.com_employ_mgt_empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Job id from the "jobId" extra. It is sent as JobID in both requests and forwarded as "jobId"
     * to every screen opened from here.
     */
    private String mJobId;
    /**
     * List item from the "PtMgtListItemModel" extra, which may be null. Here only its job title is
     * used, and it is forwarded unchanged to the registration sheet.
     */
    private PtMgtListItemModel mPtMgtListItemModel;
    // 职位申请信息
    private Map<String, String> mApplyInfo;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_employ_mgt);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the title is rewritten each time the activity comes back to
        // the foreground.
        mTvTitle.setText("用工管理");
    }

    @Override
    public void initData() {
        super.initData();
        mJobId = getIntent().getStringExtra("jobId");
        mPtMgtListItemModel = (PtMgtListItemModel) getIntent().getSerializableExtra("PtMgtListItemModel");
        // The title set here only shows until requestApplyInfo succeeds and replaces it with
        // JobTitle from the server.
        if (mPtMgtListItemModel != null) {
            mTitleText.setText(mPtMgtListItemModel.getJobTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从报名登记表返回时人数可能已变
        requestApplyInfo();
        // Runs right after the info request without waiting for it. The two responses may arrive
        // in either order because they update different views.
        requestApplicants();
    }

    /**
     * 职位申请信息：标题、招聘人数、各状态人数、浏览次数
     */
    private void requestApplyInfo() {
        // Without network it toasts and returns, so the labels keep their previous values until
        // the next onResume tries again.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(this, getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", mJobId);
            // DeviceType is a fixed string, and UserID and Token come from the global user model.
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobApplyInfo"), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                KJLoger.debug("=====onSuccess:" + t);
                // The parser returns a flat String map, and each label below reads one key from
                // it.
                Map<String, String> map = ParserUtils.parseGetJobApplyInfo(t);
                if ("100".equals(map.get("ApiState"))) {
                    // mApplyInfo is replaced only when ApiState is "100". A failed refresh
                    // therefore keeps the counts from the last good response for
                    // toRegistrationDetails.
                    mApplyInfo = map;
                    mTitleText.setText(map.get("JobTitle"));
                    mRecruitText.setText("招聘" + map.get("RecruitNum") + "人");
                    mBrowseText.setText("浏览" + map.get("BrowseCount") + "次");
                    mRegistrationText.setText("报名(" + map.get("Enrollment") + ")");
                    mHiredText.setText("录用(" + map.get("AuditNum") + ")");
                    // The sign-out label shows SignNum and the settlement label shows SignOutNum.
                    // toRegistrationDetails forwards these same two keys as "mSignNum" and
                    // "signOutNum".
                    mSignOutText.setText("签退(" + map.get("SignNum") + ")");
                    mSettlementText.setText("结算(" + map.get("SignOutNum") + ")");
                } else {
                    // Any other state goes to CommonUtils.dealWithFailureState with the state and
                    // the server message.
                    CommonUtils.dealWithFailureState(ComEmployMgtActivity.this, map.get("ApiState"), map.get("ApiMsg"));
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                CommonUtils.showShortToast(ComEmployMgtActivity.this, getString(R.string.server_exception_prompt));
            }
        });
    }

    /**
     * 最近的报名用户（JobStatus 0 的第一页）
     */
    private void requestApplicants() {
        if (!SystemTool.checkNet(getApplicationContext())) {
            // Without network the empty layout switches to error type 1, and the list keeps
            // whatever adapter it had before.
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", mJobId);
            // Asks for JobStatus "0" with an empty keyword, page 1, 20 rows per page. This screen
            // does no paging, so at most one page of 20 is requested.
            jsonParams.put("JobStatus", "0");
            jsonParams.put("KeyWord", "");
            jsonParams.put("PageIndex", 1);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                KJLoger.debug("=====onSuccess:" + t);
                // Any server reply dismisses the empty layout first. The branches below may show
                // it again with a different type.
                mEmptyLayout.dismiss();
                Map<String, Object> map = ParserUtils.parseJobRegInfoList(t);
                // ApiState is dereferenced directly, so this relies on the parser always putting
                // an ApiState entry into the map.
                String apiState = map.get("ApiState").toString();
                if ("100".equals(apiState)) {
                    ArrayList<JobRegInfoModel> list = (ArrayList<JobRegInfoModel>) map.get("jobRegInfoModelList");
                    // A null list still gets an empty adapter, which clears any previous rows,
                    // while the empty layout shows type 3.
                    if (list == null) {
                        list = new ArrayList<>();
                        mEmptyLayout.setErrorType(3);
                    }
                    // The rows are copied into a TreeSet, so the adapter gets them in
                    // JobRegInfoModel's natural order and rows that compare as equal collapse into
                    // one. TreeSet without a comparator needs JobRegInfoModel to be Comparable.
                    mList.setAdapter(new ApplicationUserAdapter(mList, new TreeSet<>(list)));
                } else if ("200".equals(apiState) || "207".equals(apiState)) {
                    // States "200" and "207" go to CommonUtils.toLoginAgain with the state and
                    // message. Neither the list nor the empty layout is changed.
                    CommonUtils.toLoginAgain(ComEmployMgtActivity.this, apiState, map.get("ApiMsg").toString());
                } else {
                    // Any other state shows ApiMsg as the empty layout's no-data text with type 3.
                    mEmptyLayout.setNoDataContent(map.get("ApiMsg").toString());
                    mEmptyLayout.setErrorType(3);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                // A transport failure switches the empty layout to type 5 and leaves the list as
                // it was.
                mEmptyLayout.setErrorType(5);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Each count label maps to one value of the "status" extra: registration passes null,
            // the others pass "hired", "signOut" or "settlement".
            case R.id.com_employ_mgt_registration_text:
                toRegistrationDetails(null);
                break;
            case R.id.com_employ_mgt_hired_text:
                toRegistrationDetails("hired");
                break;
            case R.id.com_employ_mgt_sign_out_text:
                toRegistrationDetails("signOut");
                break;
            case R.id.com_employ_mgt_settlement_text:
                toRegistrationDetails("settlement");
                break;
            case R.id.com_employ_mgt_contract_text:
                // 已签合同的用户
                Intent intent = new Intent(this, SignNameMgActivity.class);
                // The contract list gets only the job id, with no counts or title.
                intent.putExtra("jobId", mJobId);
                showActivity(this, intent);
                break;
            default:
                break;
        }
    }

    /**
     * 报名登记表，status 为空时打开报名页
     */
    private void toRegistrationDetails(String status) {
        // Every entry point shares this intent. The title comes from the label text, which is the
        // server JobTitle after a successful info request, otherwise the list item's title or
        // empty.
        Intent intent = new Intent(this, ComRegistrationDetailsActivity.class);
        intent.putExtra("jobId", mJobId);
        intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
        intent.putExtra("status", status);
        intent.putExtra("jobTitle", mTitleText.getText().toString());
        // The four counts are added only after a successful info response. Before that these
        // extras are absent, and getStringExtra on the other side returns null for them.
        if (mApplyInfo != null) {
            intent.putExtra("enrollment", mApplyInfo.get("Enrollment"));
            intent.putExtra("auditNum", mApplyInfo.get("AuditNum"));
            intent.putExtra("signOutNum", mApplyInfo.get("SignOutNum"));
            intent.putExtra("mSignNum", mApplyInfo.get("SignNum"));
        }
        showActivity(this, intent);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes the screen after the base class has handled the back click.
        finish();
    }
}
