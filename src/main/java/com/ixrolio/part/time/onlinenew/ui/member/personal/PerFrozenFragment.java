/*
 * Shows the user's frozen-funds records as a paged list, loaded 20 rows per request by a JSON POST
 * to the SearchUserFrozen endpoint. Each response's rows join one TreeSet that the adapter
 * displays, and the set's size gives the page number for a pull-up or a retry. The first setup
 * requests page 1 on an empty set, and pull-down and onChange clear the set before requesting page
 * 1. The callbacks then show rows, fill the EmptyLayout, start a re-login or raise a toast, and
 * always close the pull indicators when the request ends.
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
import com.ixrolio.part.time.onlinenew.adapter.PerFrozenAdapter;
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
 * 个人版 冻结
 */
public class PerFrozenFragment extends KJFragment {

    /**
     * Bound by id from the inflated layout; listViewPreference takes its inner ListView as mList.
     */
    @BindView(id = R.id.per_wallet_frozen_list)
    private PullToRefreshList mRefreshLayout;
    private ListView mList;
    /**
     * Stays null until a successful response brings a list. Failures read its row count to choose
     * between a toast and the empty layout.
     */
    private PerFrozenAdapter mPerFrozenAdapter;
    @BindView(id = R.id.per_wallet_frozen_empty_layout)
    private EmptyLayout mEmptyLayout;
    /**
     * Set by the cast in inflaterView and used for the application context, string resources and
     * the re-login call.
     */
    private MyWalletActivity myWalletActivity;
    /**
     * Collects the rows of all loaded pages. A TreeSet orders them by AmountDetailsModel's
     * ordering and keeps only one of any rows that compare equal, so its size can be lower than 20
     * per page. The adapter receives this same set object each time.
     */
    private Set<AmountDetailsModel> mAllListShow=new TreeSet<>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hosting this fragment in anything but MyWalletActivity throws ClassCastException here.
        // Inflating with a null root leaves the passed inflater and container unused.
        myWalletActivity = (MyWalletActivity) getActivity();
        return View.inflate(myWalletActivity, R.layout.fragment_per_wallet_frozen, null);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // A tap on the empty or error view requests the page derived from the current row count,
        // which is page 1 while no rows are loaded.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });
        // Has to come before the first request, since the success callback attaches the adapter to
        // mList.
        listViewPreference();

        refresh(1);
    }

    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Pull-up loading is enabled here; it calls onPullUpToRefresh.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cleared before page 1 is reloaded, as in onChange, so rows gone from the server
                // do not remain.
                mAllListShow.clear();
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the following page and merges it into the existing set.
                refresh();
            }
        });
    }

    @Override
    public void onChange() {
        super.onChange();
        if (mAllListShow != null) {
            // Without clearing, reloaded rows would merge with the old ones rather than replace
            // them.
            mAllListShow.clear();
        }
        refresh(1);
    }

    // 按已加载条数推算下一页页码
    private void refresh() {
        // Truncation gives: 0 rows gives 1.95, page 1; 10 rows gives 2.45, page 2; 20 gives 2.95,
        // page 2; 30 gives 3.45, page 3; 40 gives 3.95, page 3.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    /**
     * With a network, sends a request for pageIndex carrying the user id and token from
     * AppConfig.mUserModel, page size 20 and device type "1". Without one, it sets the offline
     * state directly.
     */
    private void refresh(final int pageIndex) {
        if (SystemTool.checkNet(myWalletActivity.getApplicationContext())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
                jsonObject.put("PageIndex", pageIndex);
                jsonObject.put("PageSize", 20);
                jsonObject.put("DeviceType", "1");
                jsonObject.put("Token", AppConfig.mUserModel.getToken());
                jsonObject.put("ApiKey", "YOUR_API_KEY");
                HttpParams params = new HttpParams();
                params.putJsonParams(jsonObject.toString());

                RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserFrozen"), params, new HttpCallback() {//冻结资金流水

                    @Override
                    public void onSuccess(String t) {
                        KJLoger.debug("=====onSuccess:" + t);
                        // Hiding the empty layout first lets each branch below set only the state
                        // it needs.
                        mEmptyLayout.dismiss();
                        Map<String, Object> map = ParserUtils.parseAmountDetailsList(t);
                        String retState = map.get("ApiState").toString();
                        if ("100".equals(retState)) {//apiState:100表示成功
                            // The cast assumes the parser put a List of AmountDetailsModel under
                            // this key.
                            List<AmountDetailsModel> tempList = (List<AmountDetailsModel>) map.get("amountDetailsModelList");
                            if (tempList != null) {
                                // A non-null empty list lands here too, so it leaves the list as
                                // it is instead of showing the no-data view.
                                mAllListShow.addAll(tempList);

                                // Rows enter the set only at the line above, right before the
                                // adapter is made, so any non-empty set has a non-null adapter.
                                if (mPerFrozenAdapter == null) {
                                    mPerFrozenAdapter = new PerFrozenAdapter(mList, mAllListShow);
                                    mList.setAdapter(mPerFrozenAdapter);
                                } else {
                                    mPerFrozenAdapter.refresh(mAllListShow);
                                }

                            } else if (pageIndex == 1) {
                                // A null list for page 1 means no frozen records. Page 1 is only
                                // requested on an empty set, so the adapter refresh removes rows
                                // still on screen.
                                if (mPerFrozenAdapter != null) mPerFrozenAdapter.refresh(mAllListShow);
                                mEmptyLayout.setNoDataContent("您目前还没有冻结明细");
                                mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                mEmptyLayout.setErrorType(3);
                            } else {
                                if (mAllListShow.size() > 0) {
                                    // Safe to use the adapter here, since rows exist only after it
                                    // was created; the set is unchanged and this redraws the
                                    // loaded rows.
                                    mPerFrozenAdapter.refresh(mAllListShow);
                                } else {
                                    mEmptyLayout.setNoDataContent("您目前还没有冻结明细");
                                    mEmptyLayout.setNoDataImg(R.drawable.my_wallet_no_data_img);
                                    mEmptyLayout.setErrorType(3);
                                }
                            }
                            return;
                        }

                        if ("200".equals(retState) || "207".equals(retState)) {//apiState:200、207需重新登录
                            CommonUtils.toLoginAgain(myWalletActivity, retState, map.get("ApiMsg").toString());
                        } else {
                            // For any other state the server's ApiMsg becomes the empty-layout
                            // text, with type 3.
                            mEmptyLayout.setNoDataContent(map.get("ApiMsg").toString());
                            mEmptyLayout.setErrorType(3);
                        }
                    }

                    @Override
                    public void onFinish() {
                        KJLoger.debug("=====onFinish:");
                        // Both are completed since the callback does not track whether a
                        // pull-down, a pull-up or neither triggered the request.
                        mRefreshLayout.onPullDownRefreshComplete();
                        mRefreshLayout.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                        mEmptyLayout.dismiss();
                        // With rows showing, the list stays and a toast explains the error;
                        // otherwise the empty layout switches to type 5.
                        if (mPerFrozenAdapter != null && mPerFrozenAdapter.getCount() > 0) {
                            CommonUtils.showShortToast(myWalletActivity.getApplicationContext(), myWalletActivity.getString(R.string.server_exception_prompt));
                        } else {
                            mEmptyLayout.setErrorType(5);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Offline: no request is sent, so the pull is completed here. The no-network view
            // replaces the list only while no rows are shown; otherwise a toast is raised.
            if (mPerFrozenAdapter != null && mPerFrozenAdapter.getCount() > 0) {
                CommonUtils.showShortToast(myWalletActivity.getApplicationContext(), myWalletActivity.getString(R.string.network_exception_prompt));
            } else {
                mEmptyLayout.setErrorType(1);
            }
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
        }
    }
}
