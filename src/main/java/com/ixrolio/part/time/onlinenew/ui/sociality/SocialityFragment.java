/*
 * Shows three server-backed lists in one ListView behind a tab bar: friends' posts, the hall of
 * other users, and the friend list. Each tab has its own set and its own lazily built adapter.
 * showTab clears the current set and loads page 1, and refresh posts to the API named for the
 * captured tab, merges the page into that tab's set and calls showList. Location starts in
 * initData, and message 1005 on mHandler reloads the hall so its request can carry coordinates.
 * mHandler also handles praise, share and comment actions from the post adapter, and RESULT_OK
 * from launched screens reloads the posts.
 */
package com.ixrolio.part.time.onlinenew.ui.sociality;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.FriendAdapter;
import com.ixrolio.part.time.onlinenew.adapter.HallAdapter;
import com.ixrolio.part.time.onlinenew.adapter.SttAdapter;
import com.ixrolio.part.time.onlinenew.model.FriendModel;
import com.ixrolio.part.time.onlinenew.model.SttListItemModel;
import com.ixrolio.part.time.onlinenew.ui.home.PubSocialityActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.LocationUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshBase;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 社交页（个人、企业主页共用）：好友动态、大厅（其他用户，有定位时由近到远）、好友列表；
 * 发布动态、好友申请入口
 */
public class SocialityFragment extends KJFragment {

    private static final int TAB_STT = 0;
    private static final int TAB_HALL = 1;
    private static final int TAB_FRIEND = 2;
    /**
     * Indexed by the TAB_ constants, so the entry order must stay 0 = posts, 1 = hall, 2 =
     * friends; NO_DATA follows the same order.
     */
    private static final String[] API_NAMES = {"SearchReleaseArticle", "SearchHall", "SearchFriends"};
    private static final String[] NO_DATA = {"还没有动态", "大厅里还没有其他人", "还没有好友"};

    @BindView(id = R.id.sociality_tab_stt, click = true)
    private RadioButton mTabStt;
    @BindView(id = R.id.sociality_tab_hall, click = true)
    private RadioButton mTabHall;
    @BindView(id = R.id.sociality_tab_friend, click = true)
    private RadioButton mTabFriend;
    @BindView(id = R.id.sociality_publish_btn, click = true)
    private View mPublishBtn;
    @BindView(id = R.id.sociality_apply_friend_btn, click = true)
    private View mApplyFriendBtn;
    @BindView(id = R.id.sociality_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.sociality_empty_layout)
    private EmptyLayout mEmptyLayout;

    private ListView mList;
    /**
     * The current tab. Callbacks compare it with the tab their request was made for to decide
     * whether a reply still applies.
     */
    private int mTab = TAB_STT;
    /**
     * Posts and friends use TreeSets, which order entries by the model's own comparison and keep
     * only one of any entries that compare equal.
     */
    private Set<SttListItemModel> mSttSet = new TreeSet<>();
    // 大厅保持服务器的顺序（由近到远）
    private Set<FriendModel> mHallSet = new LinkedHashSet<>();
    private Set<FriendModel> mFriendSet = new TreeSet<>();
    private SttAdapter mSttAdapter;
    private HallAdapter mHallAdapter;
    private FriendAdapter mFriendAdapter;
    /**
     * Started in initData, then stopped when 1005 arrives and again in onDestroy.
     */
    private LocationUtils mLocationUtils;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_sociality, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // 定位用于大厅的距离
        mLocationUtils = new LocationUtils(getActivity().getApplication(), mHandler);
        mLocationUtils.startLocation();
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mList = mRefreshLayout.getRefreshView();
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts the current tab from page 1.
                showTab(mTab);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the same paging rule as the request list: 0 items ask for page 1, and 20
                // items give (int) (1.0 + 1.95) = 2.
                refresh((int) ((currentSet().size() / 20.0) + 1.95));
            }
        });
        // 大厅和好友的一行打开此人的资料
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Post rows aren't FriendModel, so the cast runs only on the hall and friend tabs,
                // whose rows are.
                if (mTab != TAB_STT) {
                    FriendModel friend = (FriendModel) parent.getItemAtPosition(position);
                    Intent intent = new Intent(getActivity(), FriendInfoActivity.class);
                    intent.putExtra("FriendsUserID", friend.getUserID());
                    startActivity(intent);
                }
            }
        });
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(mTab);
            }
        });
        // Checking the posts button keeps the tab bar in step with the initial mTab before the
        // first load.
        mTabStt.setChecked(true);
        showTab(TAB_STT);
    }

    @Override
    public void onChange() {
        super.onChange();
        // Reloads whichever tab is current, starting from page 1.
        showTab(mTab);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.sociality_tab_stt:
                showTab(TAB_STT);
                break;
            case R.id.sociality_tab_hall:
                showTab(TAB_HALL);
                break;
            case R.id.sociality_tab_friend:
                showTab(TAB_FRIEND);
                break;
            case R.id.sociality_publish_btn:
                // Request code 1; the comment screen uses 2, and onActivityResult handles both
                // codes the same way.
                startActivityForResult(new Intent(getActivity(), PubSocialityActivity.class), 1);
                break;
            case R.id.sociality_apply_friend_btn:
                startActivity(new Intent(getActivity(), ApplyFriendActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 发布或评论成功后重新加载动态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code isn't checked. Any RESULT_OK while posts are showing reloads them, and
        // a result that arrives on another tab is ignored.
        if (resultCode == Activity.RESULT_OK && mTab == TAB_STT) {
            showTab(TAB_STT);
        }
    }

    /**
     * 切换到一个标签，从第一页重新加载
     */
    private void showTab(int tab) {
        // mTab is set before refresh, so refresh captures the new tab and drops late replies for
        // the old one.
        mTab = tab;
        // Only the new tab's set is cleared. The other tabs keep their rows until they are shown
        // again, and they are cleared at that point.
        currentSet().clear();
        // Detaching the adapter hides the previous tab's rows while the new page loads; showList
        // attaches the right adapter again.
        mList.setAdapter(null);
        mEmptyLayout.setErrorType(2);
        refresh(1);
    }

    private Set<?> currentSet() {
        // Picks the set for mTab: 0 gives mSttSet, 1 gives mHallSet, and any other value gives
        // mFriendSet.
        return mTab == TAB_STT ? mSttSet : mTab == TAB_HALL ? mHallSet : mFriendSet;
    }

    /**
     * Each adapter is built once around its set and refreshed with that set afterwards. setAdapter
     * runs only when the list holds a different adapter, for example after showTab set it to null.
     */
    private void showList() {
        if (mTab == TAB_STT) {
            if (mSttAdapter == null) {
                // The post adapter also receives mHandler, for the 1007, 1010 and 1011 actions,
                // and the screen width from DensityUtils.
                mSttAdapter = new SttAdapter(mList, mSttSet, mHandler, DensityUtils.getScreenW(getActivity()));
            } else {
                mSttAdapter.refresh(mSttSet);
            }
            if (mList.getAdapter() != mSttAdapter) {
                mList.setAdapter(mSttAdapter);
            }
        } else if (mTab == TAB_HALL) {
            if (mHallAdapter == null) {
                mHallAdapter = new HallAdapter(mList, mHallSet);
            } else {
                mHallAdapter.refresh(mHallSet);
            }
            if (mList.getAdapter() != mHallAdapter) {
                mList.setAdapter(mHallAdapter);
            }
        } else {
            if (mFriendAdapter == null) {
                mFriendAdapter = new FriendAdapter(mList, mFriendSet);
            } else {
                mFriendAdapter.refresh(mFriendSet);
            }
            if (mList.getAdapter() != mFriendAdapter) {
                mList.setAdapter(mFriendAdapter);
            }
        }
    }

    private void refresh(final int pageIndex) {
        if (!SystemTool.checkNet(getActivity().getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }
        // Captured so the callback knows which tab this request was for, even if mTab changes
        // before the reply arrives.
        final int tab = mTab;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", 20);
            // Coordinates are added only for the hall, and only once AppConfig.mLocationMap
            // exists. Otherwise the hall is requested without them.
            if (tab == TAB_HALL && AppConfig.mLocationMap != null) {
                jsonObject.put("Longitude", AppConfig.mLocationMap.get("longitude"));
                jsonObject.put("Latitude", AppConfig.mLocationMap.get("latitude"));
            }
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl(API_NAMES[tab]), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // 回复到达前已切换了标签
                    if (tab != mTab || getActivity() == null) {
                        return;
                    }
                    mEmptyLayout.dismiss();
                    // Posts use the post parser, while the hall and friends share the friend-list
                    // parser and its friendModelList key.
                    Map<String, Object> result = tab == TAB_STT ? ParserUtils.parseGetSttList(t) : ParserUtils.parseGetFriendList(t);
                    String ApiState = result.get("ApiState").toString();
                    if ("100".equals(ApiState)) {
                        if (tab == TAB_STT) {
                            List<SttListItemModel> list = (List<SttListItemModel>) result.get("sttListItemModelList");
                            if (list != null) {
                                mSttSet.addAll(list);
                            }
                        } else {
                            List<FriendModel> list = (List<FriendModel>) result.get("friendModelList");
                            if (list != null) {
                                (tab == TAB_HALL ? mHallSet : mFriendSet).addAll(list);
                            }
                        }
                        // Emptiness is judged after merging, so the tab's NO_DATA text appears
                        // only when nothing at all has loaded.
                        if (currentSet().isEmpty()) {
                            mEmptyLayout.setNoDataContent(NO_DATA[tab]);
                            mEmptyLayout.setErrorType(3);
                        } else {
                            showList();
                        }
                    } else if ("200".equals(ApiState) || "207".equals(ApiState)) {
                        // "200" and "207" go to CommonUtils.toLoginAgain. Other states put ApiMsg
                        // in the empty layout as type 3.
                        CommonUtils.toLoginAgain(getActivity(), ApiState, result.get("ApiMsg").toString());
                    } else {
                        mEmptyLayout.setNoDataContent(result.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    // Both completions run, even for a reply to a stale tab, because either pull
                    // may have started this request and its spinner must end.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Uses the same stale-tab check as onSuccess. It also returns once the
                    // fragment has no activity, because getString and the toast need one.
                    if (tab != mTab || getActivity() == null) {
                        return;
                    }
                    // With no rows, a failure shows type 5. With rows, it hides the overlay and
                    // toasts, so the loaded rows remain visible.
                    if (currentSet().isEmpty()) {
                        mEmptyLayout.setErrorType(5);
                    } else {
                        mEmptyLayout.dismiss();
                        CommonUtils.showShortToast(getActivity(), getString(R.string.server_exception_prompt));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    private void requestPraise(String releaseArticleID) {
        if (!SystemTool.checkNet(getActivity().getApplicationContext())) {
            CommonUtils.showShortToast(getActivity(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("ReleaseArticleID", releaseArticleID);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SaveArticleRiokin"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // The reply can arrive after the fragment has left its activity; nothing is
                    // shown in that case.
                    if (getActivity() == null) {
                        return;
                    }
                    Map<String, String> result = ParserUtils.parseStateMsg(t);
                    String ApiState = result.get("ApiState").toString();
                    if ("100".equals(ApiState)) {
                        CommonUtils.showShortToast(getActivity(), result.get("ApiMsg").toString());
                        if (mTab == TAB_STT) {
                            showTab(TAB_STT);
                        }
                    } else {
                        CommonUtils.dealWithFailureState(getActivity(), ApiState, result.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    if (getActivity() != null) {
                        CommonUtils.showShortToast(getActivity(), getString(R.string.server_exception_prompt));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用系统的分享转发动态的文字
     */
    private void share(SttListItemModel item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, item.getNickName() + "：" + item.getContent());
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 1007 点赞（动态 ID）；1010 分享、1011 评论（动态）；1005 定位完成
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1007:
                    requestPraise((String) msg.obj);
                    break;
                case 1010:
                    share((SttListItemModel) msg.obj);
                    break;
                case 1011:
                    // putExtra needs the model to be Serializable or Parcelable. Request code 2
                    // lets onActivityResult reload posts when the comment screen returns
                    // RESULT_OK.
                    Intent intent = new Intent(getActivity(), SttCommentActivity.class);
                    intent.putExtra("SttListItemModel", (SttListItemModel) msg.obj);
                    startActivityForResult(intent, 2);
                    break;
                case 1005:
                    // Location stops once 1005 arrives. The hall reloads only if it is the visible
                    // tab; otherwise refresh reads AppConfig.mLocationMap the next time the hall
                    // is shown.
                    mLocationUtils.stopLocation();
                    if (mTab == TAB_HALL) {
                        showTab(TAB_HALL);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location is stopped here as well, which covers destruction before any 1005 arrived.
        mLocationUtils.stopLocation();
    }
}
