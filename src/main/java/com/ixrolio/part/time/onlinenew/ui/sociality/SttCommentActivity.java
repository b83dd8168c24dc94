/*
 * Shows one post's text, the nicknames of everyone who praised it, and its comments in pages of
 * 20, and lets the user send a new comment. initData reads the post from the intent. initWidget
 * sets up the pull-to-refresh list and asks for page 1. refresh posts SearchArticleComment and
 * merges each page into mCommentSet, which backs the adapter. Pull-down and a successful send both
 * clear the set and reload page 1, while pull-up works out the next page from how many comments
 * are held. Sending a comment sets the result to RESULT_OK for the caller.
 */
package com.ixrolio.part.time.onlinenew.ui.sociality;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.SttCommentAdapter;
import com.ixrolio.part.time.onlinenew.model.SttCommentItemModel;
import com.ixrolio.part.time.onlinenew.model.SttListItemModel;
import com.ixrolio.part.time.onlinenew.model.SttPraiseItemModel;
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
 * 动态的评论和点赞：列出评论、点赞的人，可写评论；写过评论时返回 RESULT_OK
 */
public class SttCommentActivity extends TitleBarActivity {

    @BindView(id = R.id.stt_comment_content_text)
    private TextView mContentText;
    @BindView(id = R.id.stt_comment_praise_text)
    private TextView mPraiseText;
    @BindView(id = R.id.stt_comment_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.stt_comment_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.stt_comment_edit)
    private EditText mCommentEdit;
    @BindView(id = R.id.stt_comment_send_btn, click = true)
    private View mSendBtn;

    /**
     * The post being viewed, taken from the launching intent; its ReleaseArticleID goes into both
     * requests, and initWidget reads it without a null check.
     */
    private SttListItemModel mSttModel;
    /**
     * All comments loaded so far across pages; as a TreeSet it keeps them in the model's own
     * comparison order and drops any that compare equal, so a page fetched twice adds nothing new,
     * and the adapter is built on this same set.
     */
    private Set<SttCommentItemModel> mCommentSet = new TreeSet<>();
    /**
     * Created on the first non-empty result and afterwards only refreshed with the whole set.
     */
    private SttCommentAdapter mAdapter;
    private ListView mList;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_stt_comment);
    }

    @Override
    public void initData() {
        super.initData();
        // Expects the post under the key SttListItemModel; initWidget reads its nickname and
        // content right away.
        mSttModel = getIntent().getParcelableExtra("SttListItemModel");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContentText.setText(mSttModel.getNickName() + "：" + mSttModel.getContent());
        // The inner ListView that the comment adapter is attached to.
        mList = mRefreshLayout.getRefreshView();
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多评论了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first makes page 1 replace the list rather than add to it.
                mCommentSet.clear();
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Next page from the count held at 20 per page: 20 comments give 1 + 1.95 = 2.95,
                // cast to page 2; 40 give page 3; 25 give 1.25 + 1.95 = 3.2, page 3; none gives
                // 1.95, page 1.
                refresh((int) ((mCommentSet.size() / 20.0) + 1.95));
            }
        });
        mEmptyLayout.setErrorType(2);
        // First load; the empty layout stays in mode 2 until the reply or a failure replaces it.
        refresh(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the title is applied again each time the screen becomes visible.
        mTvTitle.setText("评论");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.stt_comment_send_btn) {
            // Trimming means a comment of only spaces is rejected below as empty.
            String content = mCommentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                CommonUtils.showShortToast(this, "评论内容不能为空");
                return;
            }
            requestComment(content);
        }
    }

    /**
     * 评论（分页，新的在前）和全部点赞
     */
    private void refresh(final int pageIndex) {
        // With no network nothing is sent and the empty layout switches to mode 1, even if
        // comments are already shown.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("ReleaseArticleID", mSttModel.getReleaseArticleID());
            jsonObject.put("PageIndex", pageIndex);
            // PageSize 20 must match the divisor used for pull-up paging, or pages would be
            // skipped or fetched twice.
            jsonObject.put("PageSize", 20);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchArticleComment"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // Any reply from the server hides the loading or error state before it is
                    // parsed.
                    mEmptyLayout.dismiss();
                    Map<String, Object> result = ParserUtils.parseSttCommentList(t);
                    String ApiState = result.get("ApiState").toString();
                    if ("100".equals(ApiState)) {
                        // The praise list comes with every page and is redrawn each time; a
                        // missing list shows the no-praise text.
                        showPraises((List<SttPraiseItemModel>) result.get("sttPraiseItemModelList"));
                        List<SttCommentItemModel> list = (List<SttCommentItemModel>) result.get("sttCommentItemModelList");
                        if (list != null) {
                            // A missing comment list leaves the set as it was, so an empty last
                            // page keeps what is shown.
                            mCommentSet.addAll(list);
                        }
                        // The empty message shows only when nothing at all has been loaded.
                        if (mCommentSet.isEmpty()) {
                            mEmptyLayout.setNoDataContent("还没有评论");
                            mEmptyLayout.setErrorType(3);
                        } else if (mAdapter == null) {
                            mAdapter = new SttCommentAdapter(mList, mCommentSet);
                            mList.setAdapter(mAdapter);
                        } else {
                            mAdapter.refresh(mCommentSet);
                        }
                    } else if ("200".equals(ApiState) || "207".equals(ApiState)) {
                        // States 200 and 207 end the login: the stored user is cleared and the app
                        // restarts at its launch screen.
                        CommonUtils.toLoginAgain(SttCommentActivity.this, ApiState, result.get("ApiMsg").toString());
                    } else {
                        // Any other state shows the server's message in the empty layout in mode
                        // 3.
                        mEmptyLayout.setNoDataContent(result.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure; both indicators are stopped because either
                    // gesture, or neither, may have started this request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // With nothing loaded, the error takes over the whole area in mode 5; with
                    // comments already shown, they stay and only a toast reports the failure.
                    if (mCommentSet.isEmpty()) {
                        mEmptyLayout.setErrorType(5);
                    } else {
                        mEmptyLayout.dismiss();
                        CommonUtils.showShortToast(SttCommentActivity.this, getString(R.string.server_exception_prompt));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the praisers' nicknames after the prefix with an enumeration comma, so A and B give
     * 赞：A、B; an empty list gives just the prefix, and only null gives the no-praise text.
     */
    private void showPraises(List<SttPraiseItemModel> praises) {
        if (praises == null) {
            mPraiseText.setText("还没有人点赞");
            return;
        }
        StringBuilder sb = new StringBuilder("赞：");
        for (int i = 0; i < praises.size(); i++) {
            sb.append(i == 0 ? "" : "、").append(praises.get(i).getNickName());
        }
        mPraiseText.setText(sb.toString());
    }

    private void requestComment(String content) {
        // Unlike refresh, a missing network only shows a toast and keeps the typed text.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("ReleaseArticleID", mSttModel.getReleaseArticleID());
            jsonObject.put("CommContent", content);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            // The dialog is shown before the request and closed in onFinish, after success and
            // failure alike.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SaveArticleComment"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, String> result = ParserUtils.parseStateMsg(t);
                    String ApiState = result.get("ApiState").toString();
                    // On success the input is cleared, the caller is told a comment was made, and
                    // page 1 is reloaded from scratch so the new comment appears.
                    if ("100".equals(ApiState)) {
                        CommonUtils.showShortToast(SttCommentActivity.this, result.get("ApiMsg").toString());
                        mCommentEdit.setText("");
                        setResult(RESULT_OK);
                        mCommentSet.clear();
                        refresh(1);
                    } else {
                        // Other states go through dealWithFailureState, which sends 200 and 207 to
                        // a new login and shows the rest as a toast.
                        CommonUtils.dealWithFailureState(SttCommentActivity.this, ApiState, result.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialog.dismiss(SttCommentActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(SttCommentActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // finish runs after the base handling, so back on the title bar closes this screen.
        finish();
    }
}
