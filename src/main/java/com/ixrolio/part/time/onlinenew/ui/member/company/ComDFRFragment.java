/*
 * Company-side list of jobs whose enrollment has ended or that have been closed, hosted in
 * ComPtManageActivity, with actions to relist or close each job. The list pages through
 * SearchCompanyJob with JobType "1" and merges pages into the set that DeadlineRAdapter displays.
 * The adapter receives mHandler, and row actions return through it as messages 1000 or 1001
 * carrying the job id. requestJobState turns each message into an API call followed by a page-1
 * reload. onChange reloads when the static refreshDFR flag is set, and a successful relist sets
 * ComEmployingFragment.refreshEmploying.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.DeadlineRAdapter;
import com.ixrolio.part.time.onlinenew.model.PtMgtListItemModel;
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

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 商家或企业-兼职管理之截止报名页：重新上架、关闭兼职
 */
public class ComDFRFragment extends TitleBarFragment {

    /** 其它页面改变了本页的兼职时置为 true，本页再次显示时刷新 */
    public static boolean refreshDFR = false;

    /**
     * Set in inflaterView. The cast means this fragment must be hosted by ComPtManageActivity. It
     * supplies the context for network checks, toasts and the loading dialog.
     */
    private ComPtManageActivity comPtManageActivity;

    private DeadlineRAdapter mDeadlineRAdapter;

    @BindView(id = R.id.com_pt_manage_deadline_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.com_pt_manage_deadline_list)
    private PullToRefreshList mRefreshLayout;

    private ListView mList;
    /**
     * Ordering and duplicate dropping follow PtMgtListItemModel's natural order. The adapter is
     * refreshed with this same set after every change.
     */
    private Set<PtMgtListItemModel> mAllListShow = new TreeSet<>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The job id travels in msg.obj. Messages with any what other than 1000 or 1001 are
            // ignored.
            String jobId = (String) msg.obj;
            switch (msg.what) {
                case 1000: // 重新上架
                    requestJobState("CompanyResumeJobApply", jobId);
                    break;
                case 1001: // 关闭兼职
                    requestJobState("CompanyCloseJob", jobId);
                    break;
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        comPtManageActivity = (ComPtManageActivity) getActivity();
        return View.inflate(comPtManageActivity, R.layout.fragment_com_pt_manage_deadline, null);
    }

    @Override
    protected void setActionBarRes(ActionBarRes res) {
        super.setActionBarRes(res);
        res.title = getString(R.string.pt_management);
        res.backImageId = R.drawable.btn_back;
    }

    @Override
    public void onChange() {
        super.onChange();
        // When the flag is set, the held rows are dropped, page 1 is reloaded and the flag is
        // cleared, so one change causes only one reload.
        if (refreshDFR) {
            mAllListShow.clear();
            refresh(1);
            refreshDFR = false;
        }
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the empty layout to type 2, then retries with the next page computed
                // from the rows already held.
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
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

    private void refresh() {
        // Uses the same next-page arithmetic, assuming 20 rows per page. For example, 0 rows gives
        // 1, 20 rows give 2.95 → 2, and 45 rows give 2.25 + 1.95 = 4.2 → 4.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    /**
     * 本企业截止报名和已关闭的兼职（JobType 1）
     */
    private void refresh(final int pageIndex) {
        if (!SystemTool.checkNet(comPtManageActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // The user id and token come from the shared AppConfig.mUserModel. The page size of 20
            // must match the divisor in refresh().
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobType", "1");
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the body fails, no request is sent, and so no callback runs for this
            // attempt.
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCompanyJob"), httpParams, new HttpCallback() {
            @Override
            public void onSuccess(String strMsg) {
                KJLoger.debug("=====onSuccess:" + strMsg);
                mEmptyLayout.dismiss();
                Map<String, Object> map = ParserUtils.parseGetPtManageList(strMsg);
                String apiState = map.get("ApiState").toString();
                if ("100".equals(apiState)) {
                    List<PtMgtListItemModel> ptManageList = (List<PtMgtListItemModel>) map.get("ptManageListModelList");
                    if (ptManageList != null) {
                        // A page-1 response replaces the held rows instead of adding to them.
                        // Pull-down reloads and reloads after an action therefore drop rows the
                        // server no longer returns.
                        if (pageIndex == 1) mAllListShow.clear();
                        mAllListShow.addAll(ptManageList);
                        if (mDeadlineRAdapter == null) {
                            mDeadlineRAdapter = new DeadlineRAdapter(mList, mAllListShow, mHandler);
                            mList.setAdapter(mDeadlineRAdapter);
                        } else {
                            mDeadlineRAdapter.refresh(mAllListShow);
                        }
                    } else if (pageIndex == 1 || mAllListShow.size() == 0) {
                        // This branch runs when the response carried no list. For page 1, or when
                        // nothing is held, it empties both the set and the adapter before showing
                        // empty type 3. An empty later page leaves the rows as they are.
                        mAllListShow.clear();
                        if (mDeadlineRAdapter != null) mDeadlineRAdapter.refresh(mAllListShow);
                        mEmptyLayout.setErrorType(3);
                    }
                } else if ("200".equals(apiState) || "207".equals(apiState)) {
                    // States "200" and "207" go to CommonUtils.toLoginAgain with the server's
                    // message. Every other non-success state shows ApiMsg in the empty layout.
                    CommonUtils.toLoginAgain(comPtManageActivity, apiState, map.get("ApiMsg").toString());
                } else {
                    mEmptyLayout.setNoDataContent(map.get("ApiMsg").toString());
                    mEmptyLayout.setErrorType(3);
                }
            }

            @Override
            public void onFinish() {
                mRefreshLayout.onPullDownRefreshComplete();
                mRefreshLayout.onPullUpRefreshComplete();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                // When rows are shown, a failure only shows a toast. When nothing is shown, the
                // empty layout switches to type 5.
                if (mDeadlineRAdapter != null && mDeadlineRAdapter.getCount() > 0) {
                    CommonUtils.showShortToast(comPtManageActivity, getString(R.string.server_exception_prompt));
                } else {
                    mEmptyLayout.setErrorType(5);
                }
            }
        });
    }

    /**
     * 重新上架（CompanyResumeJobApply）或关闭（CompanyCloseJob）一个兼职
     */
    private void requestJobState(final String apiName, String jobId) {
        if (!SystemTool.checkNet(comPtManageActivity.getApplicationContext())) {
            CommonUtils.showShortToast(comPtManageActivity, getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", jobId);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The dialog is shown only after the body is built, and onFinish closes it.
        LoadingDialog.show(comPtManageActivity);
        HttpParams httpParams = new HttpParams();
        httpParams.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl(apiName), httpParams, new HttpCallback() {
            @Override
            public void onSuccess(String strMsg) {
                KJLoger.debug("=====onSuccess:" + strMsg);
                Map<String, String> resultMap = ParserUtils.parseStateMsg(strMsg);
                String apiState = resultMap.get("ApiState");
                if ("100".equals(apiState)) {
                    CommonUtils.showShortToast(comPtManageActivity, resultMap.get("ApiMsg"));
                    // Each successful action reloads page 1 from the server, which replaces the
                    // held rows.
                    refresh(1);
                    // 重新上架的兼职回到正在招聘页
                    if ("CompanyResumeJobApply".equals(apiName)) {
                        ComEmployingFragment.refreshEmploying = true;
                    }
                } else {
                    // Any non-success state is passed to CommonUtils.dealWithFailureState together
                    // with the server's message.
                    CommonUtils.dealWithFailureState(comPtManageActivity, apiState, resultMap.get("ApiMsg"));
                }
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss(comPtManageActivity);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                CommonUtils.showShortToast(comPtManageActivity, getString(R.string.server_exception_prompt));
            }
        });
    }
}
