/*
 * Shows the signed-in user's income records in a pull-to-refresh list, loaded 20 at a time from
 * the SearchUserIncome endpoint. initWidget sets up the list and asks for page 1. Pull-down and
 * onChange empty the shared TreeSet and ask for page 1 again, while pull-up and a tap on the empty
 * layout work out the next page from how many rows the set holds. Each response is merged into
 * that one set, which backs the adapter. The empty layout covers the no-network, no-data and
 * server-error cases whenever no rows are shown.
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
import com.ixrolio.part.time.onlinenew.adapter.PerIncomeAdapter;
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
 * Description: 收入明细列表fragment类
 */
public class PerIncomeFragment extends KJFragment {

    @BindView(id = R.id.per_wallet_income_list)
    private PullToRefreshList mRefreshLayout;

    /**
     * Inner ListView taken from mRefreshLayout in listViewPreference; the adapter is attached to
     * it, not to the refresh wrapper.
     */
    private ListView mList;

    /**
     * Host activity kept from inflaterView and used as the context for network checks, strings,
     * toasts and the re-login call.
     */
    private MyWalletActivity myWalletActivity;

    @BindView(id = R.id.per_wallet_income_empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * 收入明细列表适配器
     */
    private PerIncomeAdapter mPerIncomeAdapter;

    /**
     * 已加载的全部收入明细(有序集合)
     */
    private Set<AmountDetailsModel> mAllListShow = new TreeSet<>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The cast requires the host to be a MyWalletActivity; any other host throws
        // ClassCastException here.
        myWalletActivity = (MyWalletActivity) getActivity();
        return View.inflate(myWalletActivity, R.layout.fragment_per_wallet_income, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(2);
                // Retries with the page computed from the loaded count, which is page 1 while the
                // set is still empty.
                refresh();
            }
        });
        listViewPreference();
        // First load always asks for page 1, after the list and its listeners are ready.
        refresh(1);
    }

    /**
     * 作用：下拉刷新和加载更多共用的List控件的设置
     */
    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull-up is what drives paging; without it only page 1 could ever be fetched.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");

        mRefreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down clears mAllListShow before asking for page 1 again, as
                        // onChange does, so rows gone from the server do not remain.
                        mAllListShow.clear();
                        refresh(1);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Asks for the page that follows the rows already held, as computed in
                        // refresh().
                        refresh();
                    }
                });
    }

    @Override
    public void onChange() {
        super.onChange();
        // Clearing before asking for page 1 keeps rows from the earlier load from staying in the
        // merged set.
        if (mAllListShow != null) {
            mAllListShow.clear();
        }
        refresh(1);
    }

    /**
     * 作用：加载数据(根据已加载条数计算页码)
     */
    private void refresh() {
        // Adds 1.95 and truncates: 0 rows gives 1.95 and page 1, 20 rows gives 2.95 and page 2, 15
        // rows gives 2.7 and page 2. A partly filled last page therefore asks for the next page
        // number, not the same one again.
        int pageIndex = (int) (mAllListShow.size() / 20.0 + 1.95);
        refresh(pageIndex);
    }

    /**
     * 作用：加载数据(通过传入参数)
     * 参数：pageIndex 页面标记
     */
    private void refresh(final int pageIndex) {
        // Without a network the request is skipped, so the pull is completed here. The empty
        // layout replaces the list only while no rows are shown; otherwise a toast is raised.
        if (!SystemTool.checkNet(myWalletActivity.getApplicationContext())) {
            if (null != mPerIncomeAdapter && mPerIncomeAdapter.getCount() > 0) {
                CommonUtils.showShortToast(myWalletActivity.getApplicationContext(),
                        myWalletActivity.getString(R.string.network_exception_prompt));
            } else {
                mEmptyLayout.setErrorType(1);
            }
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        // Request body is a JSON object sent as the raw post body; PageSize 20 must match the
        // divisor used in refresh().
        org.json.JSONObject dataObject = new org.json.JSONObject();
        try {
            // Reads AppConfig.mUserModel without a check, so a signed-in user model must exist
            // before any load.
            dataObject.put("UserID", AppConfig.mUserModel.getUserID());
            dataObject.put("PageIndex", pageIndex);
            dataObject.put("PageSize", 20);
            dataObject.put("DeviceType", "1");
            dataObject.put("Token", AppConfig.mUserModel.getToken());
            dataObject.put("ApiKey", "YOUR_API_KEY");
            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(dataObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserIncome"), httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // The empty layout is hidden first; each branch below shows it again only when
                    // there is nothing to list.
                    mEmptyLayout.dismiss();
                    Map<String, Object> resultMap = ParserUtils.parseAmountDetailsList(t);
                    String apiState = resultMap.get("ApiState").toString();
                    // ApiState "100" is the only code whose rows are read; "200" and "207" send
                    // the user to log in again, and any other code shows the server's ApiMsg.
                    if ("100".equals(apiState)) {
                        List<AmountDetailsModel> amountDetailsListModels = (List<AmountDetailsModel>) resultMap.get("amountDetailsModelList");
                        if (amountDetailsListModels != null) {
                            // Rows go into the TreeSet, which keeps its own order and drops any
                            // row its ordering counts as equal to one already held.
                            mAllListShow.addAll(amountDetailsListModels);
                            if (mPerIncomeAdapter == null) {
                                // The adapter is built once with the set itself; later loads only
                                // hand it the same set again.
                                mPerIncomeAdapter = new PerIncomeAdapter(mList, mAllListShow);
                                mList.setAdapter(mPerIncomeAdapter);
                            } else {
                                mPerIncomeAdapter.refresh(mAllListShow);
                            }
                        } else if (pageIndex == 1) {
                            // With no rows on page 1 the adapter is given the set, which is empty
                            // after a pull-down or onChange, and then the no-data state is shown.
                            if (mPerIncomeAdapter != null) mPerIncomeAdapter.refresh(mAllListShow);
                            mEmptyLayout.setNoDataContent("您目前还没有收入明细");
                            mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                            mEmptyLayout.setErrorType(3);
                        } else {
                            // A later page with no rows keeps the rows already loaded and only
                            // falls back to the no-data state when the set is empty.
                            if (mAllListShow.size() > 0) {
                                mPerIncomeAdapter.refresh(mAllListShow);
                            } else {
                                mEmptyLayout.setNoDataContent("您目前还没有收入明细");
                                mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                mEmptyLayout.setErrorType(3);
                            }
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        CommonUtils.toLoginAgain(myWalletActivity, apiState, resultMap.get("ApiMsg").toString());
                    } else {
                        // For unknown codes the server message replaces the no-data text, so it
                        // shows even when rows are already listed.
                        mEmptyLayout.setNoDataContent(resultMap.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Both pull indicators are closed here, whichever direction started the
                    // request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    mEmptyLayout.dismiss();
                    // A failed request only raises a toast while rows are listed, so loaded data
                    // stays visible; otherwise the error state takes over the screen.
                    if (null != mPerIncomeAdapter && mPerIncomeAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(
                                myWalletActivity.getApplicationContext(),
                                myWalletActivity.getString(R.string.server_exception_prompt));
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
