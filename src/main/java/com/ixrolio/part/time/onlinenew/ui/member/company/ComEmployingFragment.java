/*
 * Shows the company's current job postings as a paged, pull-to-refresh list and lets a row pause a
 * posting. Pages of 20 rows come from the SearchCompanyJob post and are merged into the shared
 * TreeSet mAllListShow, which EmployingAdapter renders; loading page 1 clears the set first. The
 * adapter is given mHandler, and a message with what 1002 carrying a job ID calls
 * requestDeadlineReg. When that succeeds, it clears the set, reloads page 1 and sets
 * ComDFRFragment.refreshDFR. Reloads are also started from onChange when the static
 * refreshEmploying flag is set and from onResume when AppContext.isRefreshList is set, and each
 * flag is reset after the load starts.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.AppContext;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.EmployingAdapter;
import com.ixrolio.part.time.onlinenew.model.PtMgtListItemModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarFragment;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.RxManager;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshBase;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

import rx.functions.Action1;

/**
 * 商家或企业-兼职管理之正在招聘页
 */
public class ComEmployingFragment extends TitleBarFragment {

    /**
     * Host activity, cast in inflaterView. It is the context for network checks, toasts, dialogs
     * and the login redirect, so it must be set before any request runs.
     */
    private ComPtManageActivity comPtManageActivity;

    /**
     * Created on the first successful response that carries a list and reused after that through
     * refresh, so the ListView keeps a single adapter.
     */
    private EmployingAdapter mEmployingAdapter;

    @BindView(id = R.id.com_pt_manage_employing_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.com_pt_manage_employing_list)
    private PullToRefreshList mRefreshLayout;

    private ListView mList;
    /**
     * Every row loaded so far, across all pages. As a TreeSet without a comparator, it keeps rows
     * in the model's natural ordering and drops any row that compares equal to one already held.
     * Reloading an overlapping page therefore adds no duplicates, and the set's size drives the
     * next page index in refresh().
     */
    private Set<PtMgtListItemModel> mAllListShow = new TreeSet<>();

    /**
     * Receives row actions from the adapter. Only what 1002 is handled, and obj must be the job ID
     * String for the cast to succeed; other codes do nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String jobId = (String) msg.obj;
            switch (msg.what) {
                case 1002:
                    requestDeadlineReg(jobId);
                    break;
            }
        }
    };

    /**
     * Public and static, so code outside this instance can mark the list stale. onChange reads it,
     * reloads page 1 and resets it to false.
     */
    public static boolean refreshEmploying = false;
    private RxManager rxManager;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        comPtManageActivity = (ComPtManageActivity) getActivity();
        return View.inflate(comPtManageActivity, R.layout.fragment_com_pt_manage_employing, null);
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
        // The set is cleared before refresh(1), so stale rows are dropped even if the reload
        // fails; a successful page 1 clears it again in onSuccess.
        if (refreshEmploying) {
            if (mAllListShow != null) mAllListShow.clear();
            refresh(1);
            refreshEmploying = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A global flag checked on every resume. Unlike onChange, this path does not clear the
        // set, so rows stay on screen until page 1 arrives and replaces them.
        if (AppContext.isRefreshList) {
            refresh(1);
            AppContext.isRefreshList = false;
        }
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layout switches it to type 2 and loads the next page based on
                // the current row count, which is page 1 when nothing is held.
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });

        listViewPreference();

        // Loads the first page once the list has been configured.
        refresh(1);
        //监听是否刷新本页面
        rxManager = new RxManager();
        rxManager.send("refresh", new Action1<String>() {
            @Override
            public void call(String s) {
                if (s.equals("yes")) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // rxManager is only created in initWidget, so it is still null if the view was never
        // built.
        if (rxManager != null)
            rxManager.clear();
    }

    private void listViewPreference() {
        // The pull-to-refresh widget wraps a ListView; the divider and overscroll settings apply
        // to that inner list.
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources()
                .getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Pulling down reloads from page 1. Pulling up appends the next page, computed from the
        // rows already held.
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
    }

    private void refresh() {
        // Derives the next page from the row count with a page size of 20. With 0 rows it gives
        // (int)1.95 = 1, with 20 rows (int)2.95 = 2, with 40 rows (int)3.95 = 3, and with 25 rows
        // (int)3.2 = 3.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    private void refresh(final int pageIndex) {
        // Without a network connection, only the error layout is set and no request is made.
        if (!SystemTool.checkNet(comPtManageActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobType", "0");
            // The page index and the fixed PageSize of 20 here go together with the 20 used in
            // refresh() to work out the next page.
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonParams.toString());
            Log.d("chh", "PageIndex=" + pageIndex);

            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCompanyJob"), httpParams, new HttpCallback() {

                @Override
                public void onSuccess(String strMsg) {
                    Log.d("chh", "onSuccess=" + strMsg);
                    KJLoger.debug("=====onSuccess:" + strMsg);
                    mEmptyLayout.dismiss();
                    // The parser returns a map holding ApiState and ApiMsg and, on success, the
                    // row list under ptManageListModelList.
                    Map<String, Object> map = ParserUtils.parseGetPtManageList(strMsg);
                    String apiState = map.get("ApiState").toString();
                    // State 100 means success. States 200 and 207 send the user to log in again,
                    // and any other state shows ApiMsg as the empty-layout text.
                    if ("100".equals(apiState)) {
                        List<PtMgtListItemModel> ptManageList = (List<PtMgtListItemModel>) map.get("ptManageListModelList");
                        if (ptManageList != null) {
                            // Page 1 replaces the set, while later pages are added to it, so rows
                            // already loaded stay in place.
                            if (pageIndex == 1) mAllListShow.clear();
                            mAllListShow.addAll(ptManageList);
                            //首次创建适配器，之后只刷新数据
                            if (mEmployingAdapter == null) {
                                mEmployingAdapter = new EmployingAdapter(mList, mAllListShow, mHandler);
                                mList.setAdapter(mEmployingAdapter);
                            } else
                                mEmployingAdapter.refresh(mAllListShow);
                        } else if (pageIndex == 1) {
                            // When page 1 returns no list, the set and the adapter are emptied and
                            // the layout switches to type 3.
                            mAllListShow.clear();
                            if (mEmployingAdapter != null) mEmployingAdapter.refresh(mAllListShow);
                            mEmptyLayout.setErrorType(3);
                        } else {//如果翻页时，返回数据为空则判断是否有数据，有数据的话继续显示
                            // mEmployingAdapter exists whenever the set is non-empty, because rows
                            // only enter the set in the branch that creates the adapter.
                            if (mAllListShow.size() > 0)
                                mEmployingAdapter.refresh(mAllListShow);
                            else
                                mEmptyLayout.setErrorType(3);
                        }
                    } else if ("200".equals(apiState)
                            || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(comPtManageActivity, apiState, map.get("ApiMsg").toString());
                    } else {
                        mEmptyLayout.setNoDataContent(map.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Both completions are signalled because the request does not record whether
                    // it came from a pull down or a pull up.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // If rows are already on screen, a failure only shows a toast and keeps the
                    // list; if there are none, the layout switches to type 5.
                    if (mEmployingAdapter != null && mEmployingAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(comPtManageActivity.getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else
                        mEmptyLayout.setErrorType(5);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 职位管理-正在招聘-暂停招聘接口
     */
    private void requestDeadlineReg(final String jobId) {
        // Uses the same network gate as refresh(): without a connection the list's error layout is
        // shown and nothing is posted.
        if (!SystemTool.checkNet(comPtManageActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", jobId);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // The dialog is shown only after every JSON field is set, so a JSONException skips
            // both the dialog and the post; onFinish dismisses it.
            LoadingDialog.show(comPtManageActivity);

            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CompanyPauseJobApply"), httpParams, new HttpCallback() {

                @Override
                public void onSuccess(String strMsg) {
                    KJLoger.debug("=====onSuccess:" + strMsg);
                    Map<String, String> resultMap = ParserUtils.parseStateMsg(strMsg);
                    String apiState = resultMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(comPtManageActivity, resultMap.get("ApiMsg").toString());
                        // On success the list is cleared and page 1 is reloaded so it matches the
                        // server's state after the pause, and the static ComDFRFragment.refreshDFR
                        // flag is set.
                        if (mAllListShow != null) mAllListShow.clear();
                        refresh(1);
                        ComDFRFragment.refreshDFR = true;
                    } else {
                        // Any state other than 100 is passed to dealWithFailureState together with
                        // the server's message.
                        CommonUtils.dealWithFailureState(comPtManageActivity, apiState, resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(comPtManageActivity);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(comPtManageActivity, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
