/*
 * Shows the company wallet's expense records as a paged, pull-to-refresh list. Each request posts
 * the user ID, token and a page number to the SearchUserCost endpoint at 20 rows per page. The
 * parsed rows are merged into one sorted set, and that set backs the adapter. First load,
 * pull-down and onChange start again from page 1. Pull-up and the retry tap work out the next page
 * from how many rows the set already holds. The empty layout shows loading, no-network, no-data
 * and failure states, but only while the list has no rows; otherwise toasts are used.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.ComExpendAdapter;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;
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
 * 企业-我的-我的钱包-支出明细界面；
 */
public class ComExpendFragment extends KJFragment {

    /**
     * Host activity, set in inflaterView and used for contexts, strings and the relogin call; the
     * cast there means this fragment must be hosted by ComMyWalletActivity.
     */
    private ComMyWalletActivity comMyWalletActivity;
    /**
     * All rows loaded so far across pages. A TreeSet keeps them in AmountDetailsModel's natural
     * order and drops any row that compares equal to one already held, so a page fetched twice
     * adds no duplicates. Its size also decides the next page number.
     */
    private Set<AmountDetailsModel> mAllListShow = new TreeSet<>();
    /**
     * Created on the first successful page that has rows and reused afterwards; while it is null,
     * failures show the full-page state instead of a toast.
     */
    private ComExpendAdapter mComExpendAdapter;
    /**
     * The ListView inside mRefreshLayout, set in listViewPreference before the first request is
     * sent.
     */
    private ListView mList;

    @BindView(id = R.id.com_wallet_expend_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.com_wallet_expend_empty_layout)
    private EmptyLayout mEmptyLayout;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches the host in this first hook so initWidget and every request callback can use it.
        comMyWalletActivity = (ComMyWalletActivity) getActivity();
        return View.inflate(comMyWalletActivity, R.layout.fragment_com_wallet_expend, null);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // 网络加载错误时的事件回掉；
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置为加载数据状态；
                mEmptyLayout.setErrorType(2);
                // The retry asks for the page derived from the held row count, which is page 1
                // while no rows are held.
                refresh();
            }
        });
        // 设置静态属性；
        listViewPreference();
        // Initial load; the set is still empty, so nothing needs clearing first.
        refresh(1);
    }

    /**
     * 设置静态属性；
     */
    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        // 添加分隔线；
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        // 去除过度滑动效果；
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 设置上拉加载；
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        // 添加下拉刷新和上拉加载监听事件；
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the set before asking for page 1 again, as onChange does, so rows gone
                // from the server do not remain.
                mAllListShow.clear();
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, computed from the rows already held.
                refresh();
            }
        });
    }

    @Override
    public void onChange() {
        // Drops every held row and reloads from page 1 whenever onChange is called, so older
        // records are not kept.
        super.onChange();
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    /**
     * 上拉刷新，加载触发事件；
     */
    private void refresh() {
        // Page number from the held row count n, as (int)(n / 20.0 + 1.95): 0 rows give 1.95 →
        // page 1, 19 rows give 2.9 → page 2, 20 rows give 2.95 → page 2, and 40 rows give 3.95 →
        // page 3. The 20 here matches the PageSize sent in the request.
        refresh((int) ((mAllListShow.size() / 20.0) + 1.95));
    }

    private void refresh(final int pageIndex) {

        // With no network no request is sent, so no callback runs and the pull is completed
        // here. The full-page error is shown only when no rows are visible, else a toast.
        if (!SystemTool.checkNet(comMyWalletActivity.getApplicationContext())) {
            if (mComExpendAdapter == null || mComExpendAdapter.getCount() <= 0) {
                mEmptyLayout.setErrorType(1);
            } else {
                CommonUtils.showShortToast(comMyWalletActivity.getApplicationContext(), comMyWalletActivity.getString(R.string.network_exception_prompt));
            }
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }

        // Request body: the logged-in user from AppConfig.mUserModel (which must already be set),
        // the page, a fixed page size of 20, device type "1", the session token and the API key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", 20);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());//json方式提交
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserCost"), params, new HttpCallback() {

                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // Hides any loading or error state before deciding what this response should
                    // show.
                    mEmptyLayout.dismiss();
                    Map<String, Object> dataMap = ParserUtils.parseAmountDetailsList(t);
                    // The parser's map carries the ApiState and ApiMsg values, plus the row list
                    // under amountDetailsModelList.
                    String ApiState = dataMap.get("ApiState").toString();
                    if ("100".equals(ApiState)) {
                        List<AmountDetailsModel> list = (List<AmountDetailsModel>) dataMap.get("amountDetailsModelList");
                        if (list != null) {
                            // Rows are merged rather than replaced, so earlier pages stay listed;
                            // only pull-down and onChange empty the set beforehand.
                            mAllListShow.addAll(list);
                            if (mComExpendAdapter == null) {
                                // The adapter is built over the set, and each later page is passed
                                // to it again through refresh.
                                mComExpendAdapter = new ComExpendAdapter(mList, mAllListShow);
                                mList.setAdapter(mComExpendAdapter);
                            } else {
                                mComExpendAdapter.refresh(mAllListShow);
                            }
                        } else if (pageIndex == 1) {
                            // No rows on page 1: any existing adapter is refreshed with the set,
                            // then the no-data page with its image is shown.
                            if (mComExpendAdapter != null) mComExpendAdapter.refresh(mAllListShow);
                            mEmptyLayout.setNoDataContent("您目前还没有支出明细");
                            mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                            mEmptyLayout.setErrorType(3);
                        } else {
                            // A later page with no rows keeps what is already listed, and shows
                            // the no-data page only if the set is empty.
                            if (mAllListShow.size() > 0) {
                                mComExpendAdapter.refresh(mAllListShow);
                            } else {
                                mEmptyLayout.setNoDataContent("您目前还没有支出明细");
                                mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                mEmptyLayout.setErrorType(3);
                            }
                        }
                    } else if ("200".equals(ApiState) || "207".equals(ApiState)) {
                        // States "200" and "207" hand over to the relogin flow together with the
                        // server message.
                        CommonUtils.toLoginAgain(comMyWalletActivity, ApiState, dataMap.get("ApiMsg").toString());
                    } else {
                        // Any other state shows the server's message in the empty layout.
                        mEmptyLayout.setNoDataContent(dataMap.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // 取消加载数据状态；
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    mEmptyLayout.dismiss();
                    // The full-page failure state is used only while nothing is listed; otherwise
                    // a toast leaves the existing rows visible.
                    if (mComExpendAdapter == null || mComExpendAdapter.getCount() <= 0) {
                        mEmptyLayout.setErrorType(5);
                    } else {//增加页面数据不为空时的异常提示；
                        CommonUtils.showShortToast(comMyWalletActivity.getApplicationContext(), comMyWalletActivity.getString(R.string.server_exception_prompt));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
