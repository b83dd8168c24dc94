/*
 * Lists the current user's jobs returned by the SearchUserJob endpoint with JobStatus "0", twenty
 * per page, in a pull-to-refresh list, and lets the user cancel one. Pages are merged into one
 * TreeSet that the adapter shows. The first load and pull-down ask for page 1, while pull-up and
 * retries work out the next page from the set's size. The adapter is given mHandler and posts
 * messages to it: one opens a confirm dialog whose confirm button posts UserCancelJob, after which
 * the set is cleared and page 1 reloaded; another places a phone call.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.MAPtHasRegAdapter;
import com.ixrolio.part.time.onlinenew.model.MyApplicationModel;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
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
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 兼职管理--已报名
 * 
 */
public class MAHasRegFragment extends KJFragment {
    @BindView(id = R.id.ma_pt_has_reg_list)
    private PullToRefreshList mRefreshLayout;

    /**
     * The ListView inside mRefreshLayout, taken in listViewPreference; the adapter is set on it
     * once the first page with rows arrives.
     */
    private ListView         mList;

    @BindView(id = R.id.ma_pt_has_reg_empty_layout)
    private EmptyLayout      mEmptyLayout;

    /**
     * Cast in inflaterView, so the host must be a MyApplicationActivity or a ClassCastException is
     * thrown; it is the context for requests, toasts and dialogs.
     */
    private MyApplicationActivity myApplicationActivity;
    /**
     * Every row fetched so far, across pages. A TreeSet keeps rows in MyApplicationModel's natural
     * order and does not add a row that compares equal to one it already holds. Its size also sets
     * the next page number in refresh().
     */
    private Set<MyApplicationModel> mAllListShow = new TreeSet<MyApplicationModel>();
    /**
     * Null until the first successful page with rows; the no-network and failure paths check it
     * before counting rows.
     */
    private MAPtHasRegAdapter mMAPtHasRegAdapter;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Saved before inflating because inflation needs a Context, and later requests and dialogs
        // use the same activity.
        myApplicationActivity = (MyApplicationActivity) getActivity();
        return View.inflate(myApplicationActivity, R.layout.fragment_ma_pt_has_reg, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        // A tap on the empty layout sets state 2 and retries with refresh(), which derives the
        // page from the rows held, giving page 1 when none are held.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });

        // The list must be set up before refresh(1), because its callback sets the adapter on
        // mList.
        listViewPreference();
        refresh(1);
    }

    /**
     * 预设listView
     */
    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Turns on pull-up loading, so onPullUpToRefresh can fetch the next page through
        // refresh().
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

    /**
     * The next page is the integer part of size/20 + 1.95. For example, 0 rows give 1.95, so page
     * 1; 5 rows give 2.2, so page 2; 20 rows give 2.95, so page 2; 21 rows give 3.0, so page 3.
     */
    private void refresh() {
        int size = mAllListShow.size();
        int i = (int) (size / 20.0 + 1.95);
        refresh(i);
    }

    /**
     * 获取数据
     * 
     * @param pageIndex
     *            请求获取第几页的数据
     */
    private void refresh(final int pageIndex) {
        // Without a network nothing is sent: the pull completes, and the empty layout shows state
        // 1 only when no rows are listed.
        if (!SystemTool.checkNet(myApplicationActivity.getApplicationContext())) {
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            if (mMAPtHasRegAdapter != null && mMAPtHasRegAdapter.getCount() > 0) {
                CommonUtils.showShortToast(myApplicationActivity.getApplicationContext(),
                        myApplicationActivity.getString(R.string.network_exception_prompt));
            } else {
                mEmptyLayout.setErrorType(1);
            }
            return;
        }
        // User ID and token come from AppConfig.mUserModel, which must already be set. JobStatus
        // "0" picks the rows for this list, and PageSize 20 matches the divisor used in refresh().
        JSONObject params = new JSONObject();
        try {
            params.put("UserID", AppConfig.mUserModel.getUserID());
            params.put("JobStatus", "0");
            params.put("PageIndex", pageIndex);
            params.put("PageSize", 20);
            params.put("DeviceType", "1");
            params.put("Token", AppConfig.mUserModel.getToken());
            params.put("ApiKey", "YOUR_API_KEY");
            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(params.toString());
            // The callback runs later; pageIndex is final so the success branch can tell whether
            // this was a page-1 load.
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserJob"), httpParams,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            // Any server reply hides the empty layout first; the branches below
                            // show it again when there is nothing to list.
                            mEmptyLayout.dismiss();
                            Map<String, Object> resultMap = ParserUtils.parseGetMyApplicationList(t);
                            String apiState = resultMap.get("ApiState").toString();
                            // State "100" carries the list, states "200" and "207" go to
                            // CommonUtils.toLoginAgain, and any other state shows its ApiMsg in
                            // the empty layout as state 3.
                            if ("100".equals(apiState)) {
                                List<MyApplicationModel> models = (List<MyApplicationModel>) resultMap
                                        .get("myApplicationModelList");
                                if (models != null) {
                                    // New rows are merged before the page-1 check. On page 1,
                                    // CommonUtils.refreshPullDownMAList receives the merged set
                                    // together with the fresh page, and the field then refers to
                                    // whatever set it returns.
                                    mAllListShow.addAll(models);
                                    if (pageIndex == 1) {
                                        mAllListShow = CommonUtils.refreshPullDownMAList(mAllListShow, models);
                                    }
                                    // The first adapter is built over the set and given mHandler
                                    // for its rows' messages. Later loads pass the current set to
                                    // refresh, which matters because the field may now refer to a
                                    // new set.
                                    if (mMAPtHasRegAdapter == null) {
                                        mMAPtHasRegAdapter = new MAPtHasRegAdapter(mList, mAllListShow, mHandler);
                                        mList.setAdapter(mMAPtHasRegAdapter);
                                    } else {
                                        mMAPtHasRegAdapter.refresh(mAllListShow);
                                    }
                                } else {
                                    // A null list on page 1 shows state 3. On later pages, rows
                                    // already held stay listed, and only an empty set shows state
                                    // 3.
                                    if (pageIndex == 1) {
                                        mEmptyLayout.setErrorType(3);
                                    } else {
                                        if (mAllListShow.size() > 0) {
                                            mMAPtHasRegAdapter.refresh(mAllListShow);
                                        } else {
                                            mEmptyLayout.setErrorType(3);
                                        }
                                    }
                                }
                            } else if ("200".equals(apiState)
                                    || "207".equals(apiState)) {
                                CommonUtils.toLoginAgain(myApplicationActivity, apiState,
                                        resultMap.get("ApiMsg").toString());
                            } else {
                                mEmptyLayout.setNoDataContent(resultMap.get("ApiMsg").toString());
                                mEmptyLayout.setErrorType(3);
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            // Runs after success or failure, so both pull indicators end whichever
                            // gesture started the request.
                            mRefreshLayout.onPullDownRefreshComplete();
                            mRefreshLayout.onPullUpRefreshComplete();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            // When rows are already on screen, a failure only shows a toast and
                            // keeps them; otherwise the empty layout shows state 5, and a tap on
                            // it retries.
                            if (mMAPtHasRegAdapter != null && mMAPtHasRegAdapter.getCount() > 0) {// 刷新失败提示
                                CommonUtils
                                        .showShortToast(
                                                myApplicationActivity.getApplicationContext(),
                                                myApplicationActivity.getString(R.string.server_exception_prompt));
                            } else {// 显示加载失败
                                mEmptyLayout.setErrorType(5);
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the adapter's messages on the thread that created the fragment. A message with what
     * 1004 carries a job id as obj and asks for confirmation; 1013 carries a phone number and
     * starts a call; other codes are ignored.
     */
    private Handler mHandler  = new Handler() {
                                  @Override
                                  public void handleMessage(Message msg) {
                                      switch (msg.what) {
                                      case 1004:
                                          String jobId = (String)msg.obj;
                                          String prompt = "取消报名后将无法再次报名此岗位，请慎重操作";
                                          alertConfirmDialog(prompt, jobId);
                                          break;
                                      case 1013:
                                          String phone = (String) msg.obj;
                                          CommonUtils.call(MAHasRegFragment.this.getActivity(), phone);
                                          break;
                                      }
                                  }
                              };

    /**
    * 确认/取消对话框
    * 
    * @param content
    *            提示内容
    * @param jobId
    */
    private void alertConfirmDialog(final String content, final String jobId) {
       // A new dialog is built on each request and not kept; both buttons dismiss it, but only the
       // confirm button goes on to cancel the job.
       final Dialog dialog = new Dialog(myApplicationActivity, R.style.dialog_cancel_confirm);
       dialog.setContentView(R.layout.dialog_layout_confirm_cancel_prompt);
       TextView confirmContent = (TextView) dialog.findViewById(R.id.dialog_cc_prompt_text);
       confirmContent.setText(content);
       Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cc_cancel_btn);
       cancelBtn.setText("我再想想");
       Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_cc_confirm_btn);
       confirmBtn.setText("确定取消");
       cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
       });
       confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
               // The jobId taken from the handler message is passed on unchanged.
               requestCancelApplyForJob(jobId);
            }
       });
       dialog.show();
    }
    
    /**
     * Posts UserCancelJob for one job. Without a network it only sets the empty layout to state 1
     * and sends nothing; otherwise a loading dialog is shown before posting and closed in
     * onFinish, after success or failure.
     */
    private void requestCancelApplyForJob(String jobId) {
        if (!SystemTool.checkNet(myApplicationActivity.getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("UserID", AppConfig.mUserModel.getUserID());
            params.put("JobID", jobId);
            params.put("DeviceType", "1");
            params.put("Token", AppConfig.mUserModel.getToken());
            params.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(myApplicationActivity);
            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(params.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserCancelJob"), httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> resultMap = ParserUtils.parseStateMsg(t);
                    String apiState = resultMap.get("ApiState").toString();
                    // On state "100" the server message is shown as a toast, the set is cleared
                    // and page 1 is reloaded, so the reload starts from an empty set rather than
                    // from the rows held before. Other states go to
                    // CommonUtils.dealWithFailureState.
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(myApplicationActivity, resultMap.get("ApiMsg").toString());
                        //如果删除成功，那么重新加载数据
                        if (mAllListShow != null) {
                            mAllListShow.clear();
                        }
                        refresh(1);
                        //android本个应用内的fragment间传值
                        MAAllFragment.refreshMAAll = true;
                    } else {
                        CommonUtils.dealWithFailureState(myApplicationActivity, apiState, resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(myApplicationActivity);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A failed cancel only shows a toast; the list is left as it was.
                    CommonUtils.showShortToast(myApplicationActivity, myApplicationActivity.getString(R.string.server_exception_prompt));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
