/*
 * Shows a paged list of registrations for one job, requested 20 at a time from the SearchJobSign
 * endpoint with JobStatus 8, and keeps them in a sorted set that backs a SignOutAdapter. First
 * display, onChange, pull-down, a successful child screen and a cancelled hire all ask for page 1,
 * and the page-1 reply replaces the held rows. Pull-up and the empty-layout click work out the
 * next page from the number of rows held. The adapter reports row actions through mHandler, which
 * either opens a confirm dialog that posts CancelEmployment or starts a screen for a result. The
 * host ComRegistrationDetailsActivity supplies the intent extras and the search keyword, and it
 * receives the refreshed counters.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.app.Dialog;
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
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.SignOutAdapter;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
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

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class ComSignOutFragment extends TitleBarFragment {

    /**
     * Host activity, cast in inflaterView. Every request, dialog and toast below uses it, so it
     * must be set before initData or any refresh runs.
     */
    private ComRegistrationDetailsActivity comRegDetailsActivity;
    @BindView(id = R.id.com_reg_details_hired_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.com_reg_details_hired_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(click = true, id = R.id.com_reg_details_hired_batch_salary)
    private Button mBatchPaySalary;

    /**
     * A TreeSet keeps rows in sorted order, and a row that compares equal to one already held is
     * not added again. So the count used for paging can be lower than the number of rows received.
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<>();
    private ListView mList;
    private SignOutAdapter mSignOutAdapter;

    private String mJobTitle;
    private String mJobId;
    private PtMgtListItemModel mPtMgtListItemModel;

    /**
     * Receives row actions from the adapter, which is the only object given this handler. Each
     * message either needs user confirmation or a screen whose result comes back to
     * onActivityResult.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The registration id arrives as obj and is only sent to the server after the user
                // confirms in the dialog.
                case 1003:
                    String userPartJobID = (String) msg.obj;
                    alertConfirmDialog("确定取消录用？", userPartJobID);
                    break;
                // The Intent in obj is started with request code 103, which onActivityResult
                // matches to reload the list when the child reports ApiState 100.
                case 1006:
                    Intent intent = (Intent) msg.obj;
                    startActivityForResult(intent, 103);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a dialog on the host activity. Cancel only dismisses it; confirm dismisses it and
     * then calls requestCancelHire with the id captured in this call.
     */
    private void alertConfirmDialog(String prompt, final String userPartJobID) {
        final Dialog dialog = new Dialog(comRegDetailsActivity, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_cancel_prompt);
        TextView promptText = (TextView) dialog.findViewById(R.id.dialog_cc_prompt_text);
        promptText.setText(prompt);
        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cc_cancel_btn);
        Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_cc_confirm_btn);
        // 取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 确定
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 请求服务器，取消录用
                requestCancelHire(userPartJobID);
            }
        });

        dialog.show();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Stores the host before inflating, because initData and every later method read this
        // field.
        comRegDetailsActivity = (ComRegistrationDetailsActivity) getActivity();
        return View.inflate(comRegDetailsActivity, R.layout.fragment_com_sign_out, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // Job id, title and list-item model come from the host's intent. If the host has no
        // intent, all three stay null.
        Intent intent = comRegDetailsActivity.getIntent();
        if (intent != null) {
            mJobId = intent.getStringExtra("jobId");
            mJobTitle = intent.getStringExtra("jobTitle");
            mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra("PtMgtListItemModel");
        }
    }

    @Override
    public void onChange() {
        // Drops every held row before asking for page 1, so paging derived from the set also
        // restarts from the first page.
        super.onChange();
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // 设置空布局监听
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the empty layout's state before retrying. refresh() derives the page
                // from the rows held, which gives page 1 when none are held.
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });
        // The list is set up before the first page-1 request, because the success path attaches
        // the adapter to mList.
        listViewPreference();
        refresh(1);
    }

    /**
     * 下拉刷新上拉加载控件相关处理
     */
    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        // 解决滑动到顶部和底部的阴影问题
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 设置是否上拉加载更多
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        // 设置刷新监听事件
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // As with onChange, the reply to page 1 replaces the rows already held.
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
    }

    /**
     * 刷新结算全部工资按钮
     *
     * @param refreshState true是可用，false是不可用
     */
    private void refreshBatchPayBtn(boolean refreshState) {
        // Clickability and background colour are switched together: red and clickable when
        // enabled, grey and not clickable when disabled.
        if (refreshState) {
            mBatchPaySalary.setClickable(true);
            mBatchPaySalary.setBackgroundColor(getActivity().getResources().getColor(R.color.colorEF3737));
        } else {
            mBatchPaySalary.setClickable(false);
            mBatchPaySalary.setBackgroundColor(getActivity().getResources().getColor(R.color.colorA7A7A7));
        }
    }

    /**
     * 控件点击事件
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        int viewId = v.getId();
        if (viewId == R.id.com_reg_details_hired_batch_salary) {
            // With no rows held, the tap ends in a toast. Otherwise the child screen receives only
            // the job id and the model, not the rows.
            if (mAllListShow == null || mAllListShow.size() == 0) {
                CommonUtils.showShortToast(comRegDetailsActivity, "暂无数据");
                return;
            }
            Intent sintent = new Intent(comRegDetailsActivity, ComChooseSignOutActivity.class);
            sintent.putExtra("jobId", mJobId);
            sintent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
            // Started without a request code, so unlike the 1006 path its outcome never reaches
            // onActivityResult.
            showActivity(comRegDetailsActivity, sintent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 103 with data is handled. A child that closes without data, or with an
        // ApiState other than 100, leaves the list unchanged.
        if (requestCode == 103 && data != null) {
            String apiState = data.getStringExtra("ApiState");
            if (!TextUtils.isEmpty(apiState) && apiState.equals("100")) {
                // 返回结果成功时，刷新页面
                if (mAllListShow != null) {
                    mAllListShow.clear();
                }
                refresh(1);
            }
        }
    }

    /**
     * 根据已加载的条数计算下一页并加载
     */
    private void refresh() {
        // Works out the next page from the held count. For example, 0 rows gives 1.95, so page 1;
        // 20 rows gives 2.95, so page 2; 40 rows gives 3.95, so page 3.
        int pageIndex = (int) (mAllListShow.size() / 20.0 + 1.95);
        refresh(pageIndex);
    }

    /**
     * 公司 兼职操作（已录用页面的）
     */
    private void refresh(final int pageIndex) {
        // 判断是否有网络
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            // No request is sent on this path, so onFinish never runs; a pull started by the user
            // is completed here.
            mEmptyLayout.setErrorType(1);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        // The page size of 20 sent below must match the 20 used in refresh() and in the last-page
        // check in onSuccess, or paging skips or repeats rows.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("JobID", mJobId);
            jsonObject.put("JobStatus", "8");
            // The host's current keyword filters the query. A non-empty keyword also stops the
            // counter update further down.
            jsonObject.put("KeyWord", comRegDetailsActivity.getKeyWords());
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", 20);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");

            HttpParams jsonParams = new HttpParams();
            jsonParams.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"), jsonParams, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);
                    // 解析数据,关闭加载页面
                    mEmptyLayout.dismiss();
                    Map<String, Object> resultMap = ParserUtils.parseJobRegInfoList(response);
                    String apiState = resultMap.get("ApiState").toString();
                    // Only state 100 counts as success, and it re-enables the batch button before
                    // the rows are merged.
                    if ("100".equals(apiState)) {
                        refreshBatchPayBtn(true);
                        ArrayList<JobRegInfoModel> moreData = (ArrayList<JobRegInfoModel>) resultMap.get("jobRegInfoModelList");
                        if (moreData != null) {
                            // Rows only enter the set here, and the adapter is created here on the
                            // first non-null page. So a non-empty set implies mSignOutAdapter is
                            // non-null. Page 1 replaces the held rows.
                            if (pageIndex == 1) mAllListShow.clear();
                            mAllListShow.addAll(moreData);
                            // 刷新页面
                            if (mSignOutAdapter == null) {
                                // The adapter receives mHandler, which is how messages 1003 and
                                // 1006 reach this fragment, and it receives the job info those
                                // actions need.
                                mSignOutAdapter = new SignOutAdapter(mList, mAllListShow, mHandler);
                                mSignOutAdapter.setJobInfo(mJobTitle, mJobId, mPtMgtListItemModel);
                                mList.setAdapter(mSignOutAdapter);
                            } else {
                                // Later pages reuse the adapter and pass it the same set, now
                                // grown by the page just added.
                                mSignOutAdapter.refresh(mAllListShow);
                            }
                        } else {
                            // A null list on page 1 empties the screen. On a later page it keeps
                            // the rows already held and shows the empty state only if none are
                            // held.
                            if (pageIndex == 1) {
                                // 无数据显示，改变页面状态为无数据
                                mAllListShow.clear();
                                if (mSignOutAdapter != null) mSignOutAdapter.refresh(mAllListShow);
                                mEmptyLayout.setErrorType(3);
                                refreshBatchPayBtn(false);
                            } else {
                                // 不显示toast
                                if (mAllListShow.size() > 0) {
                                    mSignOutAdapter.refresh(mAllListShow);
                                } else {
                                    // 无数据显示，改变页面状态为无数据
                                    mEmptyLayout.setErrorType(3);
                                    refreshBatchPayBtn(false);
                                }
                            }
                        }
                        // Only the fourth counter comes from this list, as the loaded row count,
                        // once the last page is in and no keyword filters the rows. The other
                        // three are passed as -1.
                        if (TextUtils.isEmpty(comRegDetailsActivity.getKeyWords())
                                && (moreData == null || moreData.size() < 20)) {
                            // Example: pages of 20, 20 and 5 rows leave 45 held, and the 5-row
                            // reply sends refreshNum(-1, -1, -1, 45). If the last page is a full
                            // 20 rows, nothing is sent until a later request returns fewer rows or
                            // null.
                            comRegDetailsActivity.refreshNum(-1, -1, -1,
                                    mAllListShow.size());
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        // 重新登录
                        CommonUtils.toLoginAgain(comRegDetailsActivity, apiState, resultMap.get
                                ("ApiMsg").toString());
                    } else {
                        // 展示数据出错页面
                        mEmptyLayout.setNoDataContent(resultMap.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                        refreshBatchPayBtn(false);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // onFinish runs after both success and failure, so both pull indicators are
                    // reset whichever gesture started the request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Without an adapter or with zero rows, the failure is shown in the empty
                    // layout. When rows are on screen, they stay and only a toast appears.
                    if (mSignOutAdapter == null || mSignOutAdapter.getCount() <= 0) {
                        // 无数据时，由于网络等原因导致的加载失败
                        mEmptyLayout.setErrorType(5);
                    } else {
                        // 有数据，直接显示失败提示
                        CommonUtils.showShortToast(comRegDetailsActivity.getApplicationContext(),
                                getString(R.string.server_exception_prompt));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消已录用人员
     */
    private void requestCancelHire(final String userPartJobID) {
        // 判断是否有网络
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            // Without network, no dialog or request follows and the id is dropped, so the user has
            // to confirm again.
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("UserPartJobID", userPartJobID);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");

            // The loading dialog shown here is dismissed in onFinish, which runs after both
            // success and failure.
            LoadingDialog.show(comRegDetailsActivity);

            HttpParams jsonParams = new HttpParams();
            jsonParams.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CancelEmployment"), jsonParams, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    KJLoger.debug("=====onSuccess:" + response);
                    // 解析数据
                    Map<String, Object> resultMap = ParserUtils.parseComJobOperate(response);
                    String apiState = resultMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(comRegDetailsActivity, resultMap.get("ApiMsg").toString());
                        // All four counters are unboxed from the parsed map and passed to the
                        // host, unlike the list reload, which sends -1 for the first three.
                        int enrollment = (Integer) resultMap.get("Enrollment");
                        int auditNum = (Integer) resultMap.get("AuditNum");
                        int signOutNum = (Integer) resultMap.get("SignOutNum");
                        int signNum = (Integer) resultMap.get("SignNum");
                        comRegDetailsActivity.refreshNum(enrollment,
                                auditNum, signOutNum, signNum);
                        // The list is then cleared and reloaded from page 1, so the cancelled
                        // registration drops out of the held rows.
                        if (mAllListShow != null) {
                            mAllListShow.clear();
                        }
                        refresh(1);
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        // 重新登录
                        CommonUtils.toLoginAgain(comRegDetailsActivity, apiState, resultMap.get
                                ("ApiMsg").toString());
                    } else {
                        // States other than 100, 200 and 207 are handed to CommonUtils together
                        // with the server's message.
                        CommonUtils.dealWithFailureState(comRegDetailsActivity, apiState,
                                resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(comRegDetailsActivity);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A network failure only shows the library's message in a toast, and the list
                    // stays as it was.
                    CommonUtils.showShortToast(comRegDetailsActivity, strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
