/*
 * Shows the hired sign-ups for one job as a paged pull-to-refresh list inside the
 * registration-details host, and lets the employer cancel a hire or open the batch salary screen.
 * The job id, title and job model come from the host's intent, and each list request also sends
 * the host's current keyword. Rows from every SearchJobSign page go into one TreeSet that backs
 * the adapter; refresh(int) fetches a given page and refresh() derives the next page from the
 * number of rows held. The adapter posts to mHandler to ask for a cancel confirmation or to launch
 * a screen for request code 103, and a successful cancel or result clears the set and reloads page
 * 1.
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
import com.ixrolio.part.time.onlinenew.adapter.HiredAdapter;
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

/**********************************************************************
 * 企业和兼职职-报名登记表-已录用
 **********************************************************************/
public class ComHiredFragment extends TitleBarFragment {

    @BindView(id = R.id.com_reg_details_hired_empty_layout)
    private EmptyLayout mEmptyLayout;

    @BindView(id = R.id.com_reg_details_hired_list)
    private PullToRefreshList mRefreshLayout;

    private ListView mList;

    /**
     * Handed to the adapter when it is created and on each refresh; as a TreeSet it keeps rows
     * that compare equal only once, so fetching a page again does not duplicate them.
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<>(); // 适配器的数据集合

    private HiredAdapter mHiredAdapter; // 适配器

    /**
     * Host activity, cast in inflaterView; it supplies the intent extras and the search keyword
     * and receives count updates, so the fragment must sit in a ComRegistrationDetailsActivity or
     * the cast throws ClassCastException.
     */
    private ComRegistrationDetailsActivity comRegDetailsActivity;

    /**
     * click = true routes taps on this button to widgetClick.
     */
    @BindView(id = R.id.com_reg_details_hired_batch_salary, click = true)
    private Button mBatchPaySalary;

    // 上个传入的值
    private String mJobId; // 职位ID

    private String mJobTitle; // 职位名称

    /**
     * Read from the intent and passed on both to the adapter and to the batch salary screen.
     */
    private PtMgtListItemModel mPtMgtListItemModel; // 职位管理-职位信息

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The host is captured before inflating because initData and every request read from it.
        comRegDetailsActivity = (ComRegistrationDetailsActivity)getActivity();
        return View.inflate(comRegDetailsActivity, R.layout.fragment_com_reg_details_hired, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // If the host has no intent, the job fields stay null and later requests are sent without
        // them.
        Intent intent = comRegDetailsActivity.getIntent();
        if (intent != null) {
            mJobId = intent.getStringExtra("jobId");
            mJobTitle = intent.getStringExtra("jobTitle");
            mPtMgtListItemModel = (PtMgtListItemModel)intent.getSerializableExtra("PtMgtListItemModel");
        }
    }

    @Override
    public void onChange() { // 是否在当前页面
        super.onChange();
        // Held rows are dropped before page 1 is reloaded, so rows the server no longer returns do
        // not linger.
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // 重新加载
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state, then retries with the page derived from held rows,
                // which is page 1 when none are held.
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });

        // 处理ListView
        listViewPreference();
        // First load; listViewPreference must run first because the reply attaches the adapter to
        // mList.
        refresh(1);
    }

    /**
     * ListView预设置
     */
    private void listViewPreference() {
        // mList is set only here, and onSuccess attaches the adapter to it.
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // 设置为上拉、下拉刷新
        mRefreshLayout.setPullLoadEnabled(true);
        // 设置没有更多数据时的提示内容
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        // 设置刷新时的回调接口
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down asks for page 1 again; its reply replaces the held rows.
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, derived from how many rows are already held.
                refresh();
            }
        });
    }

    // 一键发放按钮的状态的刷新
    private void refreshBatchPayBtn(boolean hasData) {
        // Only a reply with state 100 turns the button on; the empty branches of that reply and
        // the error branch turn it off again.
        if (hasData) {
            mBatchPaySalary.setClickable(true);
            mBatchPaySalary.setBackgroundColor(getActivity().getResources().getColor(R.color.colorEF3737));
        } else {
            mBatchPaySalary.setClickable(false);
            mBatchPaySalary.setBackgroundColor(getActivity().getResources().getColor(R.color.colorA7A7A7));
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.com_reg_details_hired_batch_salary: // 一键发放薪资
                // Checked again here because the held set may be empty when this runs.
                if (mAllListShow == null || mAllListShow.size() == 0) {
                    CommonUtils.showShortToast(comRegDetailsActivity, "暂无数据");
                    return;
                }
                // Only the job id and job model go to the chooser screen; the title does not.
                Intent intent = new Intent(comRegDetailsActivity, ComChoosePtUserActivity.class);
                intent.putExtra("jobId", mJobId);
                intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
                showActivity(comRegDetailsActivity, intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 103 is the request code used by handler case 1006, so only screens opened from the
        // adapter are handled here.
        if (requestCode == 103) {
            if (intent == null) { return; }
            String apiState = intent.getStringExtra("ApiState");
            // The list is reloaded only for ApiState "100"; an absent or different state leaves it
            // as it is.
            if (!TextUtils.isEmpty(apiState) && apiState.equals("100")) { // 返回成功时才刷新列表
                if (mAllListShow != null) {
                    mAllListShow.clear();
                }
                refresh(1);
            }
        }
    }

    // 刷新
    private void refresh() {
        // 按已加载的条数推算要请求的页码
        double pages = mAllListShow.size() / 20.0;
        // Gives ceil(rows / 20) + 1: with 0 rows, 0 + 1.95 casts to page 1; with 20 rows, 1.0 +
        // 1.95 = 2.95 gives page 2; with 25 rows, 1.25 + 1.95 = 3.2 gives page 3.
        refresh((int)(pages + 1.95));
    }

    // 刷新
    private void refresh(final int pageIndex) {
        // With no network no request is made, so no callback will end the pull indicators; both
        // are ended here.
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // User id and token come from AppConfig.mUserModel, which must be set before any
            // request.
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("JobID", mJobId);
            jsonParams.put("JobStatus", "1"); // 1=已录用
            // The keyword filters rows on the server and also stops the hired count from being
            // updated below.
            jsonParams.put("KeyWord", comRegDetailsActivity.getKeyWords());
            jsonParams.put("PageIndex", pageIndex);
            // Page size 20 matches the divisor in refresh() and the under-20 test that detects the
            // last page.
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"), params, new HttpCallback() {
                // 在主线程执行
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    // The empty layout is dismissed first so that each branch below sets its own
                    // state.
                    mEmptyLayout.dismiss();

                    Map<String, Object> dataMap = ParserUtils.parseJobRegInfoList(t);
                    String apiState = dataMap.get("ApiState").toString();
                    if ("100".equals(apiState)) { // 100 数据加载成功

                        refreshBatchPayBtn(true);

                        ArrayList<JobRegInfoModel> jobRegInfoModelList = (ArrayList<JobRegInfoModel>)dataMap.get("jobRegInfoModelList");
                        if (jobRegInfoModelList != null) {
                            // Page 1 replaces the held rows; later pages are merged in.
                            if (pageIndex == 1) mAllListShow.clear();
                            mAllListShow.addAll(jobRegInfoModelList);
                            // The adapter is created once, on the first non-null page, with
                            // mHandler so its rows can post messages back; later replies hand it
                            // the same set.
                            if (mHiredAdapter == null) {
                                mHiredAdapter = new HiredAdapter(mList, mAllListShow, mHandler);
                                mHiredAdapter.setJobInfo(mJobTitle, mJobId, mPtMgtListItemModel);
                                mList.setAdapter(mHiredAdapter);
                            } else {
                                mHiredAdapter.refresh(mAllListShow);
                            }
                        } else { // 数据为空
                            // A null list for page 1 means no hired rows at all: the set is
                            // cleared, the adapter emptied, the no-data state shown and the button
                            // disabled.
                            if (pageIndex == 1) { // 第一页的情况
                                mAllListShow.clear();
                                if (mHiredAdapter != null) mHiredAdapter.refresh(mAllListShow);
                                mEmptyLayout.setErrorType(3);
                                refreshBatchPayBtn(false);
                            } else { // 其它页，刷新数据
                                // A null list for a later page keeps the rows held; the no-data
                                // state appears only if none are held.
                                if (mAllListShow.size() > 0) {
                                    mHiredAdapter.refresh(mAllListShow);
                                } else {
                                    mEmptyLayout.setErrorType(3);
                                    refreshBatchPayBtn(false);
                                }
                            }
                        }

                        // 刷新报名登记列表上的已录用人数: only once the last page is in and no
                        // keyword filters the rows; until then the server's count stands.
                        if (TextUtils.isEmpty(comRegDetailsActivity.getKeyWords())
                                && (jobRegInfoModelList == null || jobRegInfoModelList.size() < 20)) {
                            // Example: 45 hired rows arrive as pages of 20, 20 and 5; only the
                            // third reply has fewer than 20, so the host count is set to 45 then.
                            comRegDetailsActivity.refreshNum(-1, mAllListShow.size(), -1, -1);
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) { // 需要重新登录
                        // States 200 and 207 hand the server message to the login prompt, and the
                        // list is left unchanged.
                        CommonUtils.toLoginAgain(comRegDetailsActivity, apiState, dataMap.get("ApiMsg").toString());
                    } else { // 其它错误
                        // Any other state shows the server's message in the empty layout.
                        mEmptyLayout.setNoDataContent(dataMap.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                        refreshBatchPayBtn(false);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Both indicators are ended because this callback cannot tell whether a
                    // pull-down or a pull-up started the request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // When rows are on screen they stay and only a toast is shown; the failure
                    // layout appears only over an empty list.
                    if (mHiredAdapter != null && mHiredAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(comRegDetailsActivity.getApplicationContext(),
                            getString(R.string.server_exception_prompt));
                        return;
                    }
                    mEmptyLayout.setErrorType(5);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the adapter's requests; its what codes decide the type expected in obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003: // 取消录用
                    // Case 1003 expects a String in obj and case 1006 an Intent; any other type
                    // throws ClassCastException.
                    String userPartJobID = (String)msg.obj;
                    alertConfirmDialog("确定取消录用？", userPartJobID);
                    break;
                case 1006: // 打开适配器传来的页面
                    Intent intent = (Intent)msg.obj;
                    // The result returns to onActivityResult under request code 103.
                    startActivityForResult(intent, 103);
                    break;
            }
        };
    };

    // 弹出确认对话框
    private void alertConfirmDialog(String promptMsg, String userPartJobID) {
        // A new dialog is built on every call; cancel only dismisses it, while confirm dismisses
        // it and then sends the cancel-hire request.
        final Dialog dialog = new Dialog(comRegDetailsActivity, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_cancel_prompt);

        TextView promptTextView = (TextView)dialog.findViewById(R.id.dialog_cc_prompt_text);
        promptTextView.setText(promptMsg);

        Button cancel = (Button)dialog.findViewById(R.id.dialog_cc_cancel_btn);
        Button confirm = (Button)dialog.findViewById(R.id.dialog_cc_confirm_btn);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 发送请求，取消录用
                requestCancelHire(userPartJobID);
            }
        });
        dialog.show();
    }

    // 取消录用
    private void requestCancelHire(String userPartJobID) {
        // Without a network the request is not sent and no loading dialog is shown.
        if (!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("UserPartJobID", userPartJobID); // 参加的职位ID
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            // Shown just before the post and dismissed in onFinish.
            LoadingDialog.show(comRegDetailsActivity);

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CancelEmployment"), params, new HttpCallback() {
                // 在主线程执行
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    Map<String, Object> dataMap = ParserUtils.parseComJobOperate(t);
                    String apiState = dataMap.get("ApiState").toString();
                    if ("100".equals(apiState)) { // 100 数据加载成功
                        CommonUtils.showShortToast(comRegDetailsActivity, dataMap.get("ApiMsg").toString());
                        // 刷新数量
                        int enrollmentNum = (Integer)dataMap.get("Enrollment"); // 报名登记数
                        int auditedNum = (Integer)dataMap.get("AuditNum"); // 已录用数
                        int signOutNum = (Integer)dataMap.get("SignOutNum"); // 已签退数
                        int signNum = (Integer)dataMap.get("SignNum");
                        // Updates all four host counts from the server. The reload below sets the
                        // hired count again from the rows only once all of them are loaded.
                        comRegDetailsActivity.refreshNum(enrollmentNum, auditedNum, signOutNum, signNum);
                        // 刷新
                        if (mAllListShow != null) {
                            mAllListShow.clear();
                        }
                        // Reloads from page 1 after the clear, so the cancelled hire leaves the
                        // list.
                        refresh(1);
                    } else if ("200".equals(apiState) || "207".equals(apiState)) { // 需要重新登录
                        CommonUtils.toLoginAgain(comRegDetailsActivity, apiState, dataMap.get("ApiMsg").toString());
                    } else {
                        // Any other state is passed with its message to the shared failure
                        // handler.
                        CommonUtils.dealWithFailureState(comRegDetailsActivity, apiState, dataMap.get("ApiMsg").toString());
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
                    // A request failure shows the library's message and leaves the list as it is.
                    CommonUtils.showShortToast(comRegDetailsActivity, strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
