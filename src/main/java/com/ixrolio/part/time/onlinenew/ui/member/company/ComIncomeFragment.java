/*
 * Lists the user's income entries from SearchUserIncome as a paged pull-to-refresh list in the
 * wallet host activity. Rows from each page of 20 accumulate in one TreeSet that backs the
 * adapter; refresh(int) fetches a page and refresh() derives the next page number from the number
 * of rows held. The reply handler never clears the set, so the callers that reload page 1,
 * pull-down and onChange, clear it first. Network and request failures keep rows already on screen
 * and show a toast; otherwise they show the empty layout.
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
import com.ixrolio.part.time.onlinenew.adapter.ComIncomeAdapter;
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

/***************************************************************
 * 企业和兼职-我的钱包-收入明细
 ***************************************************************/
public class ComIncomeFragment extends KJFragment {

    @BindView(id = R.id.com_wallet_income_empty_layout)
    private EmptyLayout mEmptyLayout;

    @BindView(id = R.id.com_wallet_income_list)
    private PullToRefreshList mRefreshLayout;

    private ListView mList;

    /**
     * Kept as a TreeSet so rows that compare equal appear once; it is emptied only by the callers
     * that reload page 1.
     */
    private Set<AmountDetailsModel> mAllListShow = new TreeSet<>(); // 适配器的数据集合

    private ComIncomeAdapter mComIncomeAdapter; // 适配器

    private ComMyWalletActivity comMyWalletActivity;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The host must be a ComMyWalletActivity, or the cast throws ClassCastException; later
        // methods use it for context and strings.
        comMyWalletActivity = (ComMyWalletActivity)getActivity();
        return View.inflate(comMyWalletActivity, R.layout.fragment_com_wallet_income, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // 重新加载
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the page derived from held rows, which is page 1 when none are
                // held.
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });

        // 处理ListView
        listViewPreference();
        // First load; the set is still empty here, so starting at page 1 needs no clear.
        refresh(1);
    }

    /**
     * ListView预设置
     */
    private void listViewPreference() {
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
                // Pull-down clears the set before page 1, as onChange does, so rows gone from the
                // server do not remain.
                mAllListShow.clear();
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, derived from the rows already held.
                refresh();
            }
        });
    }

    @Override
    public void onChange() { // 是否在当前页面
        super.onChange();
        // Cleared first because the reply handler only appends rows.
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    // 刷新
    private void refresh() {
        // 按已加载的条数推算要请求的页码
        double pages = mAllListShow.size() / 20.0;
        // With 40 rows held, 2.0 + 1.95 = 3.95 casts to page 3; with 0 rows, 1.95 casts to page 1.
        refresh((int)(pages + 1.95));
    }

    // 刷新
    private void refresh(final int pageIndex) {
        if (!SystemTool.checkNet(comMyWalletActivity.getApplicationContext())) {
            // No request, so the pull is completed here; rows already shown stay, with a toast.
            if (mComIncomeAdapter != null && mComIncomeAdapter.getCount() > 0) {
                CommonUtils.showShortToast(comMyWalletActivity.getApplicationContext(),
                    comMyWalletActivity.getString(R.string.network_exception_prompt));
            } else {
                mEmptyLayout.setErrorType(1);
            }
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            // Page size 20 matches the divisor used in refresh().
            jsonParams.put("PageIndex", pageIndex);
            jsonParams.put("PageSize", 20);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");

            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserIncome"), params, new HttpCallback() {
                // 在主线程执行
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);

                    // Dismissed first so that each branch below sets its own state.
                    mEmptyLayout.dismiss();
                    Map<String, Object> dataMap = ParserUtils.parseAmountDetailsList(t);
                    String apiState = dataMap.get("ApiState").toString();
                    if ("100".equals(apiState)) { // 100 数据加载成功
                        List<AmountDetailsModel> amountDetailsModelList = (List<AmountDetailsModel>)dataMap.get("amountDetailsModelList");
                        if (amountDetailsModelList != null) {
                            // Appended even for page 1, so a page-1 reload shows stale rows unless
                            // the caller has cleared the set.
                            mAllListShow.addAll(amountDetailsModelList);
                            // The adapter is created once, on the first non-null page; later
                            // replies pass the same set to refresh.
                            if (mComIncomeAdapter == null) {
                                mComIncomeAdapter = new ComIncomeAdapter(mList, mAllListShow);
                                mList.setAdapter(mComIncomeAdapter);
                            } else {
                                mComIncomeAdapter.refresh(mAllListShow);
                            }
                        } else { // 数据为空
                            if (pageIndex == 1) { // 第一页的情况
                                // The adapter is refreshed with whatever the set holds, which is
                                // nothing when the caller cleared it, and the no-data text and
                                // image are shown.
                                if (mComIncomeAdapter != null) mComIncomeAdapter.refresh(mAllListShow);
                                mEmptyLayout.setNoDataContent("您目前还没有收入明细");
                                mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                mEmptyLayout.setErrorType(3);
                            } else { // 其它页，刷新数据
                                // A null later page keeps the rows held; the no-data state appears
                                // only if none are held.
                                if (mAllListShow.size() > 0) {
                                    mComIncomeAdapter.refresh(mAllListShow);
                                } else {
                                    mEmptyLayout.setNoDataContent("您目前还没有收入明细");
                                    mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                    mEmptyLayout.setErrorType(3);
                                }
                            }
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) { // 需要重新登录
                        // States 200 and 207 hand the server message to the login prompt.
                        CommonUtils.toLoginAgain(comMyWalletActivity, apiState, dataMap.get("ApiMsg").toString());
                    } else {
                        // Any other state shows the server's message in the empty layout.
                        mEmptyLayout.setNoDataContent(dataMap.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Both indicators are ended, whichever pull started the request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // The layout is dismissed first; it then stays hidden while rows are shown
                    // with a toast, or switches to the failure state over an empty list.
                    mEmptyLayout.dismiss();
                    if (mComIncomeAdapter != null && mComIncomeAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(comMyWalletActivity.getApplicationContext(),
                            comMyWalletActivity.getString(R.string.server_exception_prompt));
                        return;
                    }
                    mEmptyLayout.setErrorType(5);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
