/*
 * Shows the signed-in user's saved part-time jobs as a paged list and lets them remove one. Each
 * page request posts a JSON body to the JobCollectList endpoint, and the rows of every page are
 * merged into one sorted set that the adapter displays. Pulling down reloads page 1, while pulling
 * up or clicking the empty layout works out the next page from how many rows are already held.
 * Tapping a row opens its job details. Long-pressing a row asks for confirmation, posts to
 * UserCancelJobCollection and then reloads page 1.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.MyFavoritesAdapter;
import com.ixrolio.part.time.onlinenew.model.PtListItemModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.ui.home.RecommendPtDetailsActivity;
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
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 我的收藏
 */

public class MyFavoritesActivity extends TitleBarActivity {

    /**
     * Pull-to-refresh wrapper whose inner ListView is taken in listViewPreference; both its header
     * and footer indicators are completed after every page request.
     */
    @BindView(id = R.id.my_favorites_list)
    private PullToRefreshList mRefreshLayout;

    /**
     * Covers the list whenever there are no rows to show; clicking it retries through refresh().
     */
    @BindView(id = R.id.my_favorites_empty_layout)
    private EmptyLayout mEmptyLayout;

    private ListView mList;

    /**
     * Created on the first successful page that has rows and only refreshed after that, so while
     * it is null no rows have been displayed yet.
     */
    private MyFavoritesAdapter mMyFavoritesAdapter;

    /**
     * Holds the rows of all pages loaded so far; as a TreeSet it keeps them in PtListItemModel's
     * comparison order and drops any that compare equal, so fetching a page twice does not
     * duplicate rows; its size also decides the next page number.
     */
    private Set<PtListItemModel> mAllListShow = new TreeSet<>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_my_favorites);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set again each time the activity starts.
        mTvTitle.setText(getString(R.string.my_favorites));
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // listViewPreference must run before refresh(1) because the success callback sets the
        // adapter on mList, which listViewPreference assigns.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEmptyLayout.setErrorType(2);
                // 按当前数据量计算页码后刷新
                MyFavoritesActivity.this.refresh();
            }
        });
        // 设置ListView的属性
        listViewPreference();
        // 首次加载
        refresh(1);
    }

    /**
     * 设置ListView的属性
     */
    private void listViewPreference() {
        // 设置ListView的属性
        mList = mRefreshLayout.getRefreshView();
        // 设置分割线
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        // A one-pixel divider is used, and the overscroll header, footer and effect are all turned
        // off.
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // Pull-up loading is enabled so onPullUpToRefresh can request further pages.
        mRefreshLayout.setPullLoadEnabled(true); // 加载更多启用标识
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter item at the clicked position supplies the job and user IDs, which
                // are passed to the details screen under the keys jobId and userId.
                String jobId = mMyFavoritesAdapter.getItem(i).getJobID();
                Intent intent = new Intent(MyFavoritesActivity.this, RecommendPtDetailsActivity.class);
                intent.putExtra("jobId", jobId);
                intent.putExtra("userId", mMyFavoritesAdapter.getItem(i).getUserID());
                MyFavoritesActivity.this.showActivity(MyFavoritesActivity.this, intent);
            }
        });
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                String jobId = mMyFavoritesAdapter.getItem(i).getJobID();
                alertConfirmDialog("确定取消收藏？", jobId);
                // Returning true consumes the long press so the item click does not also open the
                // details screen.
                return true;
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always starts again from page 1, whatever is already loaded.
                MyFavoritesActivity.this.refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                MyFavoritesActivity.this.refresh();
            }
        });
    }

    /**
     * 自定义Dialog
     */
    private void alertConfirmDialog(String title, final String jobId){
        // A new dialog is built for each long press; Cancel only dismisses it, while Confirm
        // dismisses it and then sends the removal request for the captured jobId.
        final Dialog dialog = new Dialog(this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_cancel_prompt);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_cc_prompt_text);
        tvTitle.setText(title);
        Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cc_cancel_btn);
        Button btnConfirm = (Button) dialog.findViewById(R.id.dialog_cc_confirm_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // 请求取消收藏
                requestCancelCollectJob(jobId);
            }
        });
        dialog.show();
    }

    /**
     * 刷新
     */
    private void refresh(){
        // 更新页码公式
        int nextPageIndex = (int) (mAllListShow.size() / 20.0 + 1.95);
        // Worked values: 0 rows gives 0/20.0 + 1.95 = 1.95, which truncates to page 1; 20 rows
        // gives 2.95, so page 2; 30 rows gives 3.45, so page 3. An empty set therefore asks for
        // page 1, and a non-empty set asks for the page after the last one it partly or fully
        // covers.
        refresh(nextPageIndex);
    }

    /**
     * 刷新
     */
    private void refresh(final int pageIndex){
        // Without a network no request is sent: the pull completes, and the empty layout shows its
        // no-network state only when no rows are listed.
        if (!SystemTool.checkNet(getApplicationContext())) {
            // Both indicators are completed because either kind of pull may have led to this call.
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            if (mMyFavoritesAdapter != null && mMyFavoritesAdapter.getCount() > 0) {
                CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            } else {
                mEmptyLayout.setErrorType(1);
            }
            return;
        }
        // The user ID and token come from AppConfig.mUserModel, and the PageSize of 20 matches the
        // divisor used in refresh().
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("UserID", AppConfig.mUserModel.getUserID());
            paramObj.put("PageIndex", pageIndex);
            paramObj.put("PageSize", 20);
            paramObj.put("DeviceType", "1");
            paramObj.put("Token", AppConfig.mUserModel.getToken());
            paramObj.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            // 放入json字符串传递给服务器
            params.putJsonParams(paramObj.toString());
            // 请求服务器
            RxVolley.jsonPost(CommonUtils.getRequestUrl("JobCollectList"), params, new HttpCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    KJLoger.debug("=====onSuccess:" + jsonString);

                    // The empty layout is hidden as soon as any response arrives; the branches
                    // below show it again when there is nothing to list or the state is an error.
                    mEmptyLayout.dismiss();

                    Map resultMap = ParserUtils.parseMyFavoritesList(jsonString);
                    // The parser's map must always contain ApiState, because it is read with
                    // toString and without a null check.
                    String apiState = resultMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // A null list means the server returned no rows for the requested page.
                        List partTimeList = (List) resultMap.get("myFavoritesPtList");
                        if (partTimeList != null) {
                            // 主类Bean添加新的项
                            mAllListShow.addAll(partTimeList);
                            // 第1页刷新时，用新数据更新列表
                            if (pageIndex == 1){
                                // This step runs after addAll, and for page 1 mAllListShow is
                                // replaced by the helper's result; that new set is the one handed
                                // to the adapter below.
                                mAllListShow = CommonUtils.refreshPullDownList(mAllListShow, partTimeList);
                            }
                            // 显示在界面上的数据Adapter为空时
                            if (mMyFavoritesAdapter == null) {
                                // The adapter receives mList and the shared set, and later pages
                                // only pass the updated set to its refresh.
                                mMyFavoritesAdapter = new MyFavoritesAdapter(mList, mAllListShow);
                                mList.setAdapter(mMyFavoritesAdapter);
                            } else { // 非空时
                                mMyFavoritesAdapter.refresh(mAllListShow);
                            }
                        }
                        // 在数据为空的情况下，而且是第1页 设置提示
                        else if (pageIndex == 1) {
                            mEmptyLayout.setNoDataContent("亲，没有收藏哟");
                            mEmptyLayout.setErrorType(3);
                        }
                        else { // 非第1页的情况下
                            // For a later page with no new rows, the rows already held stay on
                            // screen; the no-favorites message appears only if the set is empty.
                            if (mAllListShow.size() > 0) {
                                mMyFavoritesAdapter.refresh(mAllListShow);
                            } else {
                                mEmptyLayout.setNoDataContent("亲，没有收藏哟");
                                mEmptyLayout.setErrorType(3);
                            }
                        }
                    }
                    else if ("200".equals(apiState) || "207".equals(apiState)){
                        // States 200 and 207 are passed to CommonUtils.toLoginAgain together with
                        // the server message, and any other non-100 state shows ApiMsg in the
                        // empty layout.
                        CommonUtils.toLoginAgain(MyFavoritesActivity.this, apiState, resultMap.get("ApiMsg").toString());
                    }
                    else {
                        mEmptyLayout.setNoDataContent(resultMap.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // 通知刷新完成
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    mEmptyLayout.dismiss();
                    // If rows are already listed, a toast reports the failure so they stay
                    // visible; otherwise the empty layout takes over the screen.
                    if (mMyFavoritesAdapter != null && mMyFavoritesAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else {
                        // 加载失败
                        mEmptyLayout.setErrorType(5);
                    }
                }
            });

        } catch (JSONException e) {
            // If building the parameters throws, no request is sent and the pull indicators are
            // not completed on this path.
            e.printStackTrace();
        }
    }

    /**
     * 传递职位ID取消收藏
     */
    private void requestCancelCollectJob(String jobId){
        // Without a network the user only gets a toast, and neither the loading dialog nor the
        // request is started.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("UserID", AppConfig.mUserModel.getUserID());
            paramObj.put("JobID", jobId);
            paramObj.put("DeviceType", "1");
            paramObj.put("Token", AppConfig.mUserModel.getToken());
            paramObj.put("ApiKey", "YOUR_API_KEY");

            // The loading dialog is shown just before posting and is closed in onFinish.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            // 放入json字符串传递给服务器
            params.putJsonParams(paramObj.toString());
            // 请求服务器
            RxVolley.jsonPost(CommonUtils.getRequestUrl("UserCancelJobCollection"), params, new HttpCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    KJLoger.debug("=====onSuccess:" + jsonString);
                    // 解析返回的状态和信息
                    Map<String, String> resultMap = ParserUtils.parseStateMsg(jsonString);
                    String apiState = resultMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        // 这里要重新刷新第一页数据
                        CommonUtils.showShortToast(MyFavoritesActivity.this, resultMap.get("ApiMsg").toString());
                        // After a successful removal, page 1 is requested again so the list can
                        // reflect the change.
                        refresh(1);
                    } else {
                        // Every state other than 100 is passed to CommonUtils.dealWithFailureState
                        // together with the server message.
                        CommonUtils.dealWithFailureState(MyFavoritesActivity.this, apiState, resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(MyFavoritesActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(MyFavoritesActivity.this, getString(R.string.server_exception_prompt));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 覆写父类的返回键点击事件
     */
    @Override
    protected void onBackClick() {
        // The parent's back handling runs first, and then the activity is finished.
        super.onBackClick();
        // 直接结束当前界面
        this.finish();
    }
}
