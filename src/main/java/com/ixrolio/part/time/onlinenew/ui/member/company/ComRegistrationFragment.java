/*
 * Lists the users who signed up for one job, 20 rows per page, and lets a company tick some of
 * them and hire them. The host activity supplies the job id through its intent, the search
 * keyword, and a refreshNum callback for the counters it shows. refresh(pageIndex) posts the query
 * and merges each returned page into mAllListShow, which the RegistrationAdapter displays. The
 * adapter reports ticks and call taps back through mHandler. requestHire sends the ticked ids,
 * then updates the counters and reloads from page 1. Most methods reach the host through
 * comRegDetailsActivity, so inflaterView must have run before them.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.RegistrationAdapter;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarFragment;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshBase;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;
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
import java.util.Set;
import java.util.TreeSet;

/**
 * 企业-报名登记表-报名：报名的用户，勾选后录用
 */
public class ComRegistrationFragment extends TitleBarFragment {

    @BindView(id = R.id.com_reg_details_registration_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.com_reg_details_registration_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.com_reg_details_registration_hire_btn, click = true)
    private Button mHireBtn;

    private ListView mList;
    /**
     * Holds every loaded row across pages. As a TreeSet it keeps the model's natural ordering and
     * does not add a row that compares equal to one already held. Its size decides which page
     * refresh() asks for next.
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<>();
    private RegistrationAdapter mRegistrationAdapter;

    /**
     * Host activity, set in inflaterView; the fragment reads the job id, keyword and network
     * context through it and reports counts back to it.
     */
    private ComRegistrationDetailsActivity comRegDetailsActivity;

    /**
     * Job whose sign-ups are listed; it stays null if the host intent lacks the "jobId" extra, and
     * is sent as is in both requests.
     */
    private String mJobId;

    /**
     * Handed to the RegistrationAdapter when that is first built, so the adapter's messages arrive
     * here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1012: // 选择或取消选择
                    String userPartJobID = (String) msg.obj;
                    // Toggles each row whose id matches, so a second message with the same id
                    // undoes the first tick; the whole set is then pushed back to the adapter.
                    for (JobRegInfoModel model : mAllListShow) {
                        if (model.getUserPartJobID().equals(userPartJobID)) {
                            model.setChosen(!model.isChosen());
                        }
                    }
                    mRegistrationAdapter.refresh(mAllListShow);
                    break;
                case 1013: // 联系报名者
                    CommonUtils.call(comRegDetailsActivity, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The cast ties this fragment to ComRegistrationDetailsActivity: any other host throws
        // ClassCastException here.
        comRegDetailsActivity = (ComRegistrationDetailsActivity) getActivity();
        return View.inflate(comRegDetailsActivity, R.layout.fragment_com_reg_details_registration, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing intent leaves mJobId null.
        Intent intent = comRegDetailsActivity.getIntent();
        if (intent != null) {
            mJobId = intent.getStringExtra("jobId");
        }
    }

    @Override
    public void onChange() {
        super.onChange();
        // Clearing before loading page 1 keeps rows from the previous query from mixing with the
        // new results.
        mAllListShow.clear();
        refresh(1);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty view asks for the page after what is already loaded,
                // which is page 1 when nothing is.
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        // Pull down reloads page 1 and replaces the list; pull up appends the next page.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        refresh(1);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.com_reg_details_registration_hire_btn) {
            // getChosenUserPartJobID builds the id string from the ticked rows; empty means
            // nothing is ticked, so no request is sent.
            String chosen = CommonUtils.getChosenUserPartJobID(mAllListShow);
            if (TextUtils.isEmpty(chosen)) {
                CommonUtils.showShortToast(comRegDetailsActivity, "请先选择用户");
                return;
            }
            requestHire(chosen);
        }
    }

    private void refresh() {
        // Derives the next page number from the rows held: 0 rows gives (int) 1.95 = 1, 20 rows
        // gives (int) 2.95 = 2, and 40 rows gives (int) 3.95 = 3.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    /**
     * 报名的用户（JobStatus 0），按搜索关键词
     */
    private void refresh(final int pageIndex) {
        // When offline, shows the network error view and closes both pull indicators, since no
        // request means onFinish will not run.
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", mJobId);
            // Status "0" asks for sign-ups; KeyWord narrows them by the host's current search
            // text.
            jsonParams.put("JobStatus", "0");
            jsonParams.put("KeyWord", comRegDetailsActivity.getKeyWords());
            jsonParams.put("PageIndex", pageIndex);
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
                mEmptyLayout.dismiss();
                Map<String, Object> dataMap = ParserUtils.parseJobRegInfoList(t);
                String apiState = dataMap.get("ApiState").toString();
                if ("100".equals(apiState)) {
                    ArrayList<JobRegInfoModel> list = (ArrayList<JobRegInfoModel>) dataMap.get("jobRegInfoModelList");
                    // Page 1 replaces the set while later pages add to it, so a pull-down shows
                    // only the fresh first page.
                    if (pageIndex == 1) mAllListShow.clear();
                    if (list != null) {
                        mAllListShow.addAll(list);
                    } else if (pageIndex == 1 || mAllListShow.size() == 0) {
                        mEmptyLayout.setErrorType(3);
                    }
                    // The adapter is built on the first successful load and only refreshed
                    // afterwards, so mHandler is wired once.
                    if (mRegistrationAdapter == null) {
                        mRegistrationAdapter = new RegistrationAdapter(mList, mAllListShow, mHandler);
                        mList.setAdapter(mRegistrationAdapter);
                    } else {
                        mRegistrationAdapter.refresh(mAllListShow);
                    }
                    // The set size is reported as the sign-up total only when no keyword filters
                    // it and this page came back short, meaning the last page was reached; the
                    // other three counts are passed as -1.
                    if (TextUtils.isEmpty(comRegDetailsActivity.getKeyWords()) && (list == null || list.size() < 20)) {
                        comRegDetailsActivity.refreshNum(mAllListShow.size(), -1, -1, -1);
                    }
                } else if ("200".equals(apiState) || "207".equals(apiState)) {
                    // States "200" and "207" are handed to toLoginAgain with the server's message.
                    CommonUtils.toLoginAgain(comRegDetailsActivity, apiState, dataMap.get("ApiMsg").toString());
                } else {
                    // Any other state shows the server's message in the empty view.
                    mEmptyLayout.setNoDataContent(dataMap.get("ApiMsg").toString());
                    mEmptyLayout.setErrorType(3);
                }
            }

            @Override
            public void onFinish() {
                // Closes both pull indicators once the request ends, whatever its outcome.
                mRefreshLayout.onPullDownRefreshComplete();
                mRefreshLayout.onPullUpRefreshComplete();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                // With rows already shown, a failure only toasts so they stay visible; with none,
                // the error view replaces the list.
                if (mRegistrationAdapter != null && mRegistrationAdapter.getCount() > 0) {
                    CommonUtils.showShortToast(comRegDetailsActivity, getString(R.string.server_exception_prompt));
                } else {
                    mEmptyLayout.setErrorType(5);
                }
            }
        });
    }

    /**
     * 录用选中的报名用户
     */
    private void requestHire(String userPartJobIDs) {
        // Offline here only toasts, since the list on screen is still valid.
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            CommonUtils.showShortToast(comRegDetailsActivity, getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", mJobId);
            jsonParams.put("UserPartJobID", userPartJobIDs);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The dialog opens only after the parameters are built, so a JSON error returns without
        // leaving it on screen; onFinish closes it.
        LoadingDialog.show(comRegDetailsActivity);
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("CompanyEmployment"), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                KJLoger.debug("=====onSuccess:" + t);
                Map<String, Object> dataMap = ParserUtils.parseComSignResult(t);
                String apiState = dataMap.get("ApiState").toString();
                if ("100".equals(apiState)) {
                    CommonUtils.showShortToast(comRegDetailsActivity, dataMap.get("ApiMsg").toString());
                    // The four counts in the reply are cast to Integer and passed to the host. The
                    // set is then cleared and page 1 reloaded, so the list is rebuilt from the
                    // server after hiring.
                    comRegDetailsActivity.refreshNum((Integer) dataMap.get("Enrollment"), (Integer) dataMap.get("AuditNum"),
                            (Integer) dataMap.get("SignOutNum"), (Integer) dataMap.get("SignNum"));
                    mAllListShow.clear();
                    refresh(1);
                } else {
                    // Other states go to dealWithFailureState with the server's message.
                    CommonUtils.dealWithFailureState(comRegDetailsActivity, apiState, dataMap.get("ApiMsg").toString());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss(comRegDetailsActivity);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                CommonUtils.showShortToast(comRegDetailsActivity, getString(R.string.server_exception_prompt));
            }
        });
    }
}
