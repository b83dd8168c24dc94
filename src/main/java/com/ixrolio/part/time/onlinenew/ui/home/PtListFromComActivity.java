/*
 * Shows a paged list of the part-time jobs published by one company, identified by the userId
 * extra read in initData. initWidget wires the pull-to-refresh list and loads page 1. Pulling down
 * reloads page 1, while pulling up or tapping the empty layout asks for the next page, computed
 * from how many rows are already held. Each SearchCompanyPubJob response is merged into
 * mAllListShow, which the adapter displays. Tapping a row opens RecommendPtDetailsActivity for
 * that job.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.PtListFromComAdapter;
import com.ixrolio.part.time.onlinenew.model.PtListItemModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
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
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 企业发布的其他兼职：该企业正在招聘的兼职列表
 */
public class PtListFromComActivity extends TitleBarActivity {

    @BindView(id = R.id.pt_list_from_com_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.pt_list_from_com_empty_layout)
    private EmptyLayout mEmptyLayout;
    private ListView mList;

    private PtListFromComAdapter mPtListFromComAdapter;
    /**
     * A TreeSet keeps rows in PtListItemModel's natural order and drops any row that compares
     * equal to one already held, so a page fetched twice adds nothing. Its size is the count
     * refresh() uses to choose the next page.
     */
    private Set<PtListItemModel> mAllListShow = new TreeSet<>();
    private String mUserId;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pt_list_from_com);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("发布的兼职");
    }

    @Override
    public void initData() {
        super.initData();
        mUserId = getIntent().getStringExtra("userId");
    }

    @Override
    public void initWidget() {
        super.initWidget();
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
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PtListItemModel model = mPtListFromComAdapter.getItem(position);
                Intent intent = new Intent(PtListFromComActivity.this, RecommendPtDetailsActivity.class);
                intent.putExtra("jobId", model.getJobID());
                intent.putExtra("userId", model.getUserID());
                showActivity(PtListFromComActivity.this, intent);
            }
        });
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
        // Picks the page after the last one the held rows reach into, assuming 20 rows per page.
        // For example, 0 rows gives 1.95 → 1, 20 rows give 2.95 → 2, and 25 rows give 1.25 + 1.95
        // = 3.2 → 3.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    private void refresh(final int pageIndex) {
        // With no network, nothing is sent and the empty layout is set to type 1. Rows already on
        // screen stay in place.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // The body carries the company's user id, a 1-based page index, a fixed page size of
            // 20 and DeviceType "1". The page size must match the 20 in refresh() for the page
            // arithmetic to hold.
            jsonParams.put("UserID", mUserId);
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCompanyPubJob"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    mEmptyLayout.dismiss();
                    Map<String, Object> resultMap = ParserUtils.parseGetPtList(t);
                    // ApiState "100" is the only success state. Any other state puts the server's
                    // ApiMsg into the empty layout.
                    if ("100".equals(resultMap.get("ApiState").toString())) {
                        List<PtListItemModel> ptList = (List<PtListItemModel>) resultMap.get("ptItemModelList");
                        if (ptList != null) {
                            // New rows are added to the held set first. For a page-1 load, the set
                            // is then replaced by whatever CommonUtils.refreshPullDownList returns
                            // for the old set and the new page.
                            mAllListShow.addAll(ptList);
                            if (pageIndex == 1) {
                                mAllListShow = CommonUtils.refreshPullDownList(mAllListShow, ptList);
                            }
                            // The adapter is created on the first successful page; after that it
                            // is only refreshed with the held set.
                            if (mPtListFromComAdapter == null) {
                                mPtListFromComAdapter = new PtListFromComAdapter(mList, mAllListShow);
                                mList.setAdapter(mPtListFromComAdapter);
                            } else {
                                mPtListFromComAdapter.refresh(mAllListShow);
                            }
                        } else if (pageIndex == 1 || mAllListShow.isEmpty()) {
                            // This branch runs only when the response carried no list. The empty
                            // notice appears only for page 1 or when nothing is held, so running
                            // out of pages during a pull-up leaves the visible rows alone.
                            mEmptyLayout.setNoDataContent("暂无招聘中的兼职");
                            mEmptyLayout.setErrorType(3);
                        }
                    } else {
                        mEmptyLayout.setNoDataContent(resultMap.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    // Both completions are called because this one callback serves both pull-down
                    // and pull-up loads.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // When rows are already on screen, a failure only shows a toast and the list
                    // stays. An empty list is replaced by the type-5 empty layout instead.
                    if (mPtListFromComAdapter != null && mPtListFromComAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(5);
                    }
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
