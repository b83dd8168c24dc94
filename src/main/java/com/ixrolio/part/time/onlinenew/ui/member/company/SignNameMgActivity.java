/*
 * Shows a paged list of job sign records for the job whose id arrives as the "jobId" intent extra,
 * fetched by posting JSON to the "SearchJobSign" endpoint 20 rows at a time. Every fetch goes
 * through refresh(int), whose callback merges the returned rows into the shared sorted set
 * mAllListShow and hands that whole set to a single adapter, built on the first successful page.
 * Pull-down, initWidget and onResume request page 1. Pull-up and a click on the empty layout go
 * through refresh(), which works out the next page from how many rows the set already holds.
 * onResume clears the set first, so that reload starts from an empty list.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.SignNameMgAdapter;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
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

public class SignNameMgActivity extends TitleBarActivity {

    @BindView(id = R.id.com_sign_name_cancel_btn, click = true)
    private Button mSignNameCancelBtn;
    @BindView(id = R.id.com_reg_details_hired_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.com_reg_details_hired_list)
    private PullToRefreshList mRefreshLayout;

    private ListView mList;

    /**
     * 列表适配器
     */
    private SignNameMgAdapter mSignNameMgAdapter;

    /**
     * Accumulates rows across pages. As a TreeSet it keeps them in their comparison order and
     * drops any row that compares equal to one it already holds, so a page fetched twice adds
     * nothing new.
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_sign_name_mg);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the empty layout into state 2 before retrying, then loads the page after
                // the rows already held.
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });

        // List styling and listeners are set up before the first request, so its callback finds
        // mList ready to take the adapter.
        listViewPreference();
        refresh(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before refresh(1) stops a return to this screen from merging page 1 onto rows
        // from an earlier visit. The existing adapter gets the refilled set when the reply
        // arrives.
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("合同");
    }

    /**
     * listview属性设置
     */
    private void listViewPreference() {
        // The pull-to-refresh widget wraps a plain ListView, so the divider and overscroll
        // settings go on that inner list.
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // 设置上拉加载
        mRefreshLayout.setPullLoadEnabled(true);
        //设置没有更多数据后的自定义文字提示
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Pull-down restarts at page 1 without clearing the set, so it adds only rows the set does
        // not already hold. Pull-up asks for the page after the ones already loaded.
        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 加载最新数据
                        refresh(1);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 加载更多数据
                        refresh();
                    }
                });
    }

    // 加载更多
    private void refresh(){
        // Turns the row count into a page number. With 0 rows, 0 + 1.95 casts to page 1; with 20
        // rows, 1 + 1.95 = 2.95 gives page 2; with 30 rows, 1.5 + 1.95 = 3.45 gives page 3; with
        // 40 rows, 2 + 1.95 = 3.95 also gives page 3.
        int pageIndex = (int) (mAllListShow.size() / 20.0 + 1.95);
        refresh(pageIndex);
    }

    // 获取数据的方法
    private void refresh(final int pageIndex) {
        // Without a network no request is sent: the empty layout goes to state 1 and the method
        // returns.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // When there is no user model the request still goes out, with empty UserID and Token
            // strings.
            jsonParams.put("UserID", (AppConfig.mUserModel == null ? "" : AppConfig.mUserModel.getUserID()));
            jsonParams.put("JobID", getIntent().getStringExtra("jobId"));
            jsonParams.put("JobStatus", "100");
            jsonParams.put("KeyWord", "");
            // PageIndex and PageSize work with the 20.0 divisor in refresh(), which turns the
            // set's size back into a page number.
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel == null ? "" : AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            KJLoger.debug("=====jsonParams.toString():" + jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"),
                    params, new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            Log.d("chh", "---onSuccess--t=" + t);
                            KJLoger.debug("=====onSuccess:" + t);
                            mEmptyLayout.dismiss();
                            Map<String, Object> map = ParserUtils.parseJobRegInfoList(t);
                            // Only ApiState "100" reads the list. Any other state shows the
                            // server's ApiMsg in the empty layout.
                            if ("100".equals(map.get("ApiState").toString())) {
                                ArrayList<JobRegInfoModel> jobRegInfoModelArrayList = (ArrayList<JobRegInfoModel>) map.get("jobRegInfoModelList");
                                if (jobRegInfoModelArrayList != null) {
                                    // New rows join the set, and the adapter always receives the
                                    // entire set rather than just this page. It is created on the
                                    // first non-null list and reused after that.
                                    mAllListShow.addAll(jobRegInfoModelArrayList);
                                    if(mSignNameMgAdapter == null) {
                                        mSignNameMgAdapter = new SignNameMgAdapter(mList, mAllListShow);
                                        mList.setAdapter(mSignNameMgAdapter);
                                    } else {
                                        mSignNameMgAdapter.refresh(mAllListShow);
                                    }
                                } else {
                                    // A null list on page 1 means there is nothing to show. On a
                                    // later page the rows already held are passed to the adapter
                                    // again, and the empty state is used only when the set is
                                    // empty.
                                    if(pageIndex == 1) {
                                        mEmptyLayout.setErrorType(3);
                                    } else {
                                        if (mAllListShow.size() > 0) {
                                            mSignNameMgAdapter.refresh(mAllListShow);
                                        } else {
                                            mEmptyLayout.setErrorType(3);
                                        }
                                    }
                                }
                            } else {
                                mEmptyLayout.setNoDataContent(map.get("ApiMsg").toString());
                                mEmptyLayout.setErrorType(3);
                            }
                        }

                        @Override
                        public void onFinish() {
                            KJLoger.debug("=====onFinish:");
                            // 数据加载完成后需要调用的方法
                            // 结束下拉刷新和上拉加载
                            mRefreshLayout.onPullDownRefreshComplete();
                            mRefreshLayout.onPullUpRefreshComplete();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            // When rows are already on screen, a failure shows only a toast and
                            // the list stays visible. With nothing shown, the empty layout goes to
                            // state 5 instead.
                            if (mSignNameMgAdapter != null && mSignNameMgAdapter.getCount() > 0) {
                                CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                            } else{
                                mEmptyLayout.setErrorType(5);
                            }
                        }
                    });
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
