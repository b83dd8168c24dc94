/*
 * Lists the current user's jobs returned by SearchUserJob with JobStatus "1", twenty per page, in
 * a pull-to-refresh list. Pages are merged into one TreeSet shown by MAPtHiredAdapter. The first
 * load and pull-down ask for page 1, while pull-up and retries work out the next page from the
 * number of rows held. Each onResume clears the set and reloads page 1. The adapter posts to
 * mHandler to place a phone call.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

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
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.MAPtHiredAdapter;
import com.ixrolio.part.time.onlinenew.model.MyApplicationModel;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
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
 * 兼职管理--被招聘
 * 
 */
public class MAHiredFragment extends KJFragment {
    @BindView(id = R.id.ma_pt_hired_list)
    private PullToRefreshList mRefreshLayout;

    private ListView         mList;

    @BindView(id = R.id.ma_pt_hired_empty_layout)
    private EmptyLayout      mEmptyLayout;

    private MyApplicationActivity myApplicationActivity;
    /**
     * Rows from all loaded pages. The TreeSet orders them by MyApplicationModel's natural order
     * and keeps only one of any rows that compare equal; its size sets the next page in refresh().
     */
    private Set<MyApplicationModel> mAllListShow = new TreeSet<MyApplicationModel>();
    /**
     * Null until the first page with rows arrives; checked before counting rows on the no-network
     * and failure paths.
     */
    private MAPtHiredAdapter mMAPtHiredAdapter;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The host must be a MyApplicationActivity, or this cast throws ClassCastException.
        myApplicationActivity = (MyApplicationActivity) getActivity();
        return View.inflate(myApplicationActivity, R.layout.fragment_ma_pt_hired, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        // A tap on the empty layout sets state 2 and retries from the page after the rows held,
        // which is page 1 when none are held.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });

        listViewPreference();
        refresh(1);
    }

    @Override
    public void onResume() {//返回时刷新操作结果
        super.onResume();
        // Clearing before the reload means page 1 starts from an empty set instead of merging into
        // rows held before the pause.
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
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
        // Turns on pull-up loading, which calls refresh() for the next page.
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
     * The next page is the integer part of size/20 + 1.95. For example, 0 rows give 1; 20 rows
     * give 2.95, so 2; 21 rows give 3.0, so 3; 40 rows give 3.95, so 3.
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
        // Without a network nothing is posted: both pull indicators end, a toast appears if rows
        // are held, and an empty list shows state 1.
        if (!SystemTool.checkNet(myApplicationActivity.getApplicationContext())) {
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            if (mMAPtHiredAdapter != null && mMAPtHiredAdapter.getCount() > 0) {
                CommonUtils.showShortToast(myApplicationActivity.getApplicationContext(),
                        myApplicationActivity.getString(R.string.network_exception_prompt));
            } else {
                mEmptyLayout.setErrorType(1);
            }
            return;
        }
        // User ID and token come from AppConfig.mUserModel, which must already be set. JobStatus
        // "1" is the only field that differs from MAHasRegFragment's request, and PageSize 20
        // matches the divisor in refresh().
        JSONObject params = new JSONObject();
        try {
            params.put("UserID", AppConfig.mUserModel.getUserID());
            params.put("JobStatus", "1");
            params.put("PageIndex", pageIndex);
            params.put("PageSize", 20);
            params.put("DeviceType", "1");
            params.put("Token", AppConfig.mUserModel.getToken());
            params.put("ApiKey", "YOUR_API_KEY");
            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(params.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserJob"), httpParams,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            Log.d("chh", "---t=" + t);
                            // Any server reply hides the empty layout first; the branches below
                            // show it again when there is nothing to list.
                            mEmptyLayout.dismiss();
                            Map<String, Object> resultMap = ParserUtils.parseGetMyApplicationList(t);
                            String apiState = resultMap.get("ApiState").toString();
                            if ("100".equals(apiState)) {
                                List<MyApplicationModel> models = (List<MyApplicationModel>) resultMap
                                        .get("myApplicationModelList");
                                if (models != null) {
                                    // Rows are merged before the page-1 check, so
                                    // CommonUtils.refreshPullDownMAList gets the merged set and
                                    // the new page, and the field then refers to the set it
                                    // returns. The adapter is built once with mHandler, and later
                                    // loads pass it the current set.
                                    mAllListShow.addAll(models);
                                    if (pageIndex == 1) {
                                        mAllListShow = CommonUtils.refreshPullDownMAList(mAllListShow, models);
                                    }
                                    if (mMAPtHiredAdapter == null) {
                                        mMAPtHiredAdapter = new MAPtHiredAdapter(mList, mAllListShow, mHandler);
                                        mList.setAdapter(mMAPtHiredAdapter);
                                    } else {
                                        mMAPtHiredAdapter.refresh(mAllListShow);
                                    }
                                } else {
                                    // A null list on page 1 shows state 3; on later pages, rows
                                    // already held stay listed, and only an empty set shows state
                                    // 3.
                                    if (pageIndex == 1) {
                                        mEmptyLayout.setErrorType(3);
                                    } else {
                                        if (mAllListShow.size() > 0) {
                                            mMAPtHiredAdapter.refresh(mAllListShow);
                                        } else {
                                            mEmptyLayout.setErrorType(3);
                                        }
                                    }
                                }
                            } else if ("200".equals(apiState)
                                    || "207".equals(apiState)) {
                                // States "200" and "207" go to CommonUtils.toLoginAgain with the
                                // server message; any other state besides "100" shows that message
                                // in the empty layout.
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
                            // Called after success or failure, so the pull indicator ends
                            // whichever gesture started the request.
                            mRefreshLayout.onPullDownRefreshComplete();
                            mRefreshLayout.onPullUpRefreshComplete();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            // When rows are on screen, a failure only shows a toast; with none,
                            // the empty layout shows state 5, and a tap on it retries.
                            if (mMAPtHiredAdapter != null && mMAPtHiredAdapter.getCount() > 0) {// 刷新失败提示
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
     * Handles messages posted by the adapter on the thread that created the fragment. Only what
     * 1013 is acted on: its obj is the phone number passed to CommonUtils.call, and other codes
     * are ignored.
     */
    private Handler mHandler  = new Handler() {
                                  @Override
                                  public void handleMessage(Message msg) {
                                      switch (msg.what) {
                                      case 1013:
                                          String phone = (String) msg.obj;
                                          CommonUtils.call(MAHiredFragment.this.getActivity(), phone);
                                          break;
                                      }
                                  }
                              };
}
