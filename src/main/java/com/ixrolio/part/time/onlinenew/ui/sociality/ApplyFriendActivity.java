/*
 * Lists incoming friend requests page by page and lets the user accept one. initWidget wires
 * pull-down to reload, which clears the list and fetches page 1, and pull-up to refresh with a
 * page number derived from the set size; it then loads the first page. Results accumulate in
 * mApplySet, which is handed to the adapter along with mHandler. A 1019 message on that handler
 * calls requestAdoptFriend, which on success stores the friend locally and reloads the list. An
 * EmptyLayout shows the loading, no-network, no-data and failure states, and tapping it reloads.
 */
package com.ixrolio.part.time.onlinenew.ui.sociality;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.ApplyFriendAdapter;
import com.ixrolio.part.time.onlinenew.model.FriendModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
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
 * 好友申请：别人加我为好友的申请，可接受
 */
public class ApplyFriendActivity extends TitleBarActivity {

    @BindView(id = R.id.apply_friend_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.apply_friend_empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * A TreeSet orders entries by FriendModel's own comparison and keeps only one of any entries
     * that compare equal. A page that repeats earlier items therefore adds no duplicate rows, and
     * the size counts distinct entries only.
     */
    private Set<FriendModel> mApplySet = new TreeSet<>();
    /**
     * Built on the first successful response, then refreshed with the same set on later responses.
     */
    private ApplyFriendAdapter mAdapter;
    private ListView mList;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_apply_friend);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mList = mRefreshLayout.getRefreshView();
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Derives the next page for pages of 20. With 0 items, (int) 1.95 gives 1; with 20
                // items, 2.95 gives 2; with 40 items, 3.95 gives 3. A partly filled page also
                // rounds down, so 19 items give 2.9 and page 2.
                refresh((int) ((mApplySet.size() / 20.0) + 1.95));
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter through the list, so each item is a FriendModel; only
                // its user ID is passed to FriendInfoActivity.
                FriendModel friend = (FriendModel) parent.getItemAtPosition(position);
                Intent intent = new Intent(ApplyFriendActivity.this, FriendInfoActivity.class);
                intent.putExtra("FriendsUserID", friend.getUserID());
                startActivity(intent);
            }
        });
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        // The first load runs after every listener is in place, so a quick pull or tap is already
        // handled.
        reload();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText("好友申请");
    }

    private void reload() {
        // Clearing before the fetch makes page 1 replace the list instead of appending to it; type
        // 2 is shown while the page loads.
        mApplySet.clear();
        mEmptyLayout.setErrorType(2);
        refresh(1);
    }

    /**
     * Fetches one page of 20 requests for the logged-in user and merges it into mApplySet.
     */
    private void refresh(final int pageIndex) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            // Without a network nothing is sent, and the empty layout switches to type 1.
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // User ID and token are read from the global AppConfig.mUserModel, so this screen
            // expects a logged-in user.
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", 20);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchFriendsApply"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    mEmptyLayout.dismiss();
                    Map<String, Object> result = ParserUtils.parseGetFriendList(t);
                    String ApiState = result.get("ApiState").toString();
                    if ("100".equals(ApiState)) {
                        List<FriendModel> list = (List<FriendModel>) result.get("friendModelList");
                        if (list != null) {
                            // A null list leaves the set unchanged, but the adapter update and the
                            // empty check below still run.
                            mApplySet.addAll(list);
                        }
                        if (mAdapter == null) {
                            mAdapter = new ApplyFriendAdapter(mList, mApplySet, mHandler);
                            mList.setAdapter(mAdapter);
                        } else {
                            mAdapter.refresh(mApplySet);
                        }
                        // The no-requests message appears only when the set is empty after
                        // merging. An empty later page leaves existing rows visible.
                        if (mApplySet.isEmpty()) {
                            mEmptyLayout.setNoDataContent("没有好友申请");
                            mEmptyLayout.setErrorType(3);
                        }
                    } else if ("200".equals(ApiState) || "207".equals(ApiState)) {
                        // States "200" and "207" go to CommonUtils.toLoginAgain with the server
                        // message. Any other state shows ApiMsg in the empty layout as type 3.
                        CommonUtils.toLoginAgain(ApplyFriendActivity.this, ApiState, result.get("ApiMsg").toString());
                    } else {
                        mEmptyLayout.setNoDataContent(result.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    // Both completion calls run because either pull direction may have started
                    // this request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // With nothing loaded, a failure shows type 5 in the empty layout. With rows
                    // present it only toasts, so those rows stay visible.
                    if (mApplySet.isEmpty()) {
                        mEmptyLayout.setErrorType(5);
                    } else {
                        CommonUtils.showShortToast(ApplyFriendActivity.this, getString(R.string.server_exception_prompt));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受申请：两人互为好友，好友信息存入本地
     */
    private void requestAdoptFriend(final FriendModel friend) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("FriendsUserID", friend.getUserID());
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("AdoptFriendsApply"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> result = ParserUtils.parseStateMsg(t);
                    String ApiState = result.get("ApiState").toString();
                    if ("100".equals(ApiState)) {
                        // The friend is written to the local store only on ApiState "100". The
                        // toast then shows the server message, and reload fetches the list again
                        // from page 1.
                        CommonUtils.saveFriendIntoDB(friend.getUserID(), friend.getRealName(), friend.getAvatar());
                        CommonUtils.showShortToast(ApplyFriendActivity.this, result.get("ApiMsg").toString());
                        reload();
                    } else {
                        // Any other state goes to CommonUtils.dealWithFailureState together with
                        // the server message.
                        CommonUtils.dealWithFailureState(ApplyFriendActivity.this, ApiState, result.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    // Only the dialog is closed here; on success the list is reloaded by reload,
                    // not by this callback.
                    LoadingDialog.dismiss(ApplyFriendActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(ApplyFriendActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1019 接受好友申请（FriendModel）
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == 1019) {
                requestAdoptFriend((FriendModel) msg.obj);
            }
        }
    };

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
