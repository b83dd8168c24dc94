/*
 * Shows the "all" tab of the user's job applications as a pull-to-refresh list inside
 * MyApplicationActivity. Pages of 20 are posted to SearchUserJob with an empty JobStatus. Results
 * collect in a TreeSet that the adapter displays, so order and duplicate removal follow the
 * model's own comparison. Pull-down and the first load fetch page 1, while pull-up computes the
 * next page from how many entries are held. The static refreshMAAll flag lets other tabs ask for a
 * full reload the next time onChange runs. Network, server and empty results either switch the
 * EmptyLayout or show a toast, depending on whether anything is already on screen.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.MAPtAllAdapter;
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
 * 我的申请--全部
 */
public class MAAllFragment extends KJFragment {

    /** 其他标签页改变了申请（如取消报名）后置为 true，再次显示本页时重新加载 */
    public static boolean refreshMAAll;

    @BindView(id = R.id.ma_pt_all_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.ma_pt_all_empty_layout)
    private EmptyLayout mEmptyLayout;
    private ListView mList;

    /**
     * Cast in inflaterView, so this fragment must be hosted by MyApplicationActivity.
     */
    private MyApplicationActivity myApplicationActivity;
    /**
     * A TreeSet drops any model that compares equal to one already held, so the count used for
     * paging can be lower than the number of rows received.
     */
    private Set<MyApplicationModel> mAllListShow = new TreeSet<MyApplicationModel>();
    private MAPtAllAdapter mMAPtAllAdapter;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myApplicationActivity = (MyApplicationActivity) getActivity();
        return View.inflate(myApplicationActivity, R.layout.fragment_ma_pt_all, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the empty layout to state 2 and retries with the next page computed
                // from what is held, which is page 1 when nothing is loaded.
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });
        listViewPreference();
        // Cleared before the first load so a flag raised before this fragment existed does not
        // trigger a second reload in onChange.
        refreshMAAll = false;
        refresh(1);
    }

    @Override
    public void onChange() {
        super.onChange();
        if (refreshMAAll) {
            refreshMAAll = false;
            // The set is emptied first so the reloaded page 1 is not merged with stale entries.
            mAllListShow.clear();
            refresh(1);
        }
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

    /** 按已有条数算出下一页，每页20条 */
    private void refresh() {
        // Adding 1.95 before truncating turns the held count into the next page: 0 entries gives
        // 1, 20 gives 2, 40 gives 3.
        int i = (int) (mAllListShow.size() / 20.0 + 1.95);
        refresh(i);
    }

    /**
     * 获取数据
     *
     * @param pageIndex 请求获取第几页的数据
     */
    private void refresh(final int pageIndex) {
        if (!SystemTool.checkNet(myApplicationActivity.getApplicationContext())) {
            // Both pull indicators are stopped here because this path returns before any request
            // callback could do it.
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            // With rows already shown, a toast keeps them visible; with nothing shown, the empty
            // layout takes state 1 instead.
            if (mMAPtAllAdapter != null && mMAPtAllAdapter.getCount() > 0) {
                CommonUtils.showShortToast(myApplicationActivity.getApplicationContext(),
                        myApplicationActivity.getString(R.string.network_exception_prompt));
            } else {
                mEmptyLayout.setErrorType(1);
            }
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("UserID", AppConfig.mUserModel.getUserID());
            // 空的 JobStatus 表示全部状态
            params.put("JobStatus", "");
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
                            mEmptyLayout.dismiss();
                            Map<String, Object> resultMap = ParserUtils.parseGetMyApplicationList(t);
                            String apiState = resultMap.get("ApiState").toString();
                            if ("100".equals(apiState)) {
                                List<MyApplicationModel> models = (List<MyApplicationModel>) resultMap
                                        .get("myApplicationModelList");
                                if (models != null) {
                                    // New rows are merged into the set first; for page 1 the set
                                    // and the fresh page then go to
                                    // CommonUtils.refreshPullDownMAList, and its returned set
                                    // replaces the held one.
                                    mAllListShow.addAll(models);
                                    if (pageIndex == 1) {
                                        mAllListShow = CommonUtils.refreshPullDownMAList(mAllListShow, models);
                                    }
                                    // The adapter is created on the first non-null page and
                                    // refreshed with the whole set after that.
                                    if (mMAPtAllAdapter == null) {
                                        mMAPtAllAdapter = new MAPtAllAdapter(mList, mAllListShow);
                                        mList.setAdapter(mMAPtAllAdapter);
                                    } else {
                                        mMAPtAllAdapter.refresh(mAllListShow);
                                    }
                                } else if (pageIndex == 1 || mAllListShow.size() == 0) {
                                    mEmptyLayout.setErrorType(3);
                                } else {
                                    mMAPtAllAdapter.refresh(mAllListShow);
                                }
                            } else if ("200".equals(apiState) || "207".equals(apiState)) {
                                // States "200" and "207" send the user back to login with the
                                // server message; any other state shows that message in empty
                                // state 3.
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
                            // Stops both pull indicators whichever way the request ended.
                            mRefreshLayout.onPullDownRefreshComplete();
                            mRefreshLayout.onPullUpRefreshComplete();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            // Same rule as the no-network case: a toast over existing rows,
                            // otherwise empty state 5.
                            if (mMAPtAllAdapter != null && mMAPtAllAdapter.getCount() > 0) {
                                CommonUtils.showShortToast(myApplicationActivity.getApplicationContext(),
                                        myApplicationActivity.getString(R.string.server_exception_prompt));
                            } else {
                                mEmptyLayout.setErrorType(5);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
