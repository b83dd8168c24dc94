/*
 * Lists the rows that SearchJobSign returns for one job and lets the user choose some or all of
 * them, then opens ComConfirmPaySalaryActivity with the chosen rows. initData reads the job id and
 * the list item model from the intent, and initWidget sets up the pull-to-refresh list and loads
 * page 1. Pages of 20 rows are merged into mAllListShow, a set used by the adapter, the item
 * click, the check-all row and the confirm button. Each row keeps its chosen flag on its own
 * model. The check-all box is kept in step with those flags, and the screen closes when the
 * confirm screen returns for request 114.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.ChoosePtUserAdapter;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.model.PtMgtListItemModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshBase;
import com.ixrolio.part.time.onlinenew.widget.listview.PullToRefreshList;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 选择求职用户
 */
public class ComChoosePtUserActivity extends TitleBarActivity {

    /**
     * The whole row is bound for clicks and sent to widgetClick. The CheckBox inside is bound
     * without click handling, and its state is set only from code.
     */
    @BindView(id = R.id.com_choose_pt_user_check_layout, click = true)
    private RelativeLayout mCCPUCheckLayout;
    @BindView(id = R.id.com_choose_pt_user_check_all)
    private CheckBox mCCPUCheckAll;
    @BindView(id = R.id.com_choose_pt_user_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.com_choose_pt_user_confirm_btn, click = true)
    private Button mCCPUConfirmBtn;
    @BindView(id = R.id.com_choose_pt_user_empty_layout)
    private EmptyLayout mEmptyLayout;

    private ChoosePtUserAdapter mChoosePtUserAdapter;

    private ListView mList;

    /**
     * A TreeSet orders rows and drops duplicates by JobRegInfoModel's comparison. A row that comes
     * back on a later page is neither added twice nor replaces the held copy, so its chosen flag
     * survives. The page index in refresh() counts this set.
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<>();

    /**
     * Both values come from the starting intent and are passed unchanged to the confirm screen.
     */
    private String mJobId;
    private PtMgtListItemModel mPtMgtListItemModel;

    public void setRootView() {
        setContentView(R.layout.activity_com_choose_pt_user);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.select));
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mJobId = intent.getStringExtra("jobId");
            mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra("PtMgtListItemModel");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Tapping the empty layout switches it to state 2 and retries with the page derived from
        // the rows already held. With no rows held, that page is 1.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });

        listViewPreference();
        // The first page loads as soon as the widgets are ready. onStart only sets the title.
        refresh(1);
    }

    /**
     * listview的一些偏好设置
     */
    private void listViewPreference() {
        // The item click, the adapter and the divider settings all work on this inner ListView,
        // not on the pull-to-refresh wrapper.
        mList = mRefreshLayout.getRefreshView();
        //To get rid of shadow of top and bottom
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is found in the set by UserPartJobID rather than by object
                // identity, and every match has its chosen flag flipped.
                JobRegInfoModel jobRegInfoModel = mChoosePtUserAdapter.getItem(position);
                String userPartJobID = jobRegInfoModel.getUserPartJobID();
                Iterator<JobRegInfoModel> iterator = mAllListShow.iterator();
                while (iterator.hasNext()) {
                    JobRegInfoModel model = iterator.next();
                    if (model.getUserPartJobID().equals(userPartJobID)) {
                        if (model.isChosen()) {
                            model.setChosen(false);
                        } else {
                            model.setChosen(true);
                        }
                    }
                }
                // Check-all ends up ticked only when no held row is unchosen. The scan stops at
                // the first unchosen row.
                boolean isAllChosen = true;
                for (JobRegInfoModel model : mAllListShow) {
                    boolean chosen = model.isChosen();
                    if (!chosen) {
                        isAllChosen = false;
                        break;
                    }
                }

                if (isAllChosen) {
                    mCCPUCheckAll.setChecked(true);
                } else {
                    mCCPUCheckAll.setChecked(false);
                }

                // Redraws from the set so that the flipped flag shows.
                mChoosePtUserAdapter.refresh(mAllListShow);
            }
        });

        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for page 1 again; its reply replaces what is already loaded.
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads the next page, which is derived from how many rows are held.
                refresh();
            }
        });
    }

    private void refresh() {
        int size = mAllListShow.size();
        // next page index derived from the number of items already loaded
        double v = size / 20.0 + 1.95;
        // With 0 rows the value is 1.95 and the cast gives page 1. With 20 rows it is 2.95, so
        // page 2, and with 40 rows it is 3.95, so page 3. The int cast drops the fraction.
        refresh((int) v);
    }

    private void refresh(int pageIndex) {
        // Without a network the empty layout switches to state 1 and both pull indicators are
        // closed here, because no request is sent and so no callback will close them.
        if (!SystemTool.checkNet(getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }

        JSONObject params = new JSONObject();
        try {
            // UserID and Token come from the logged-in user model in AppConfig, and JobID is the
            // id from the intent. PageSize 20 matches the divisor used in refresh().
            params.put("UserID", AppConfig.mUserModel.getUserID());
            params.put("JobID", mJobId);
            params.put("JobStatus", "1");
            params.put("KeyWord", "");
            params.put("PageIndex", pageIndex);
            params.put("PageSize", 20);
            params.put("DeviceType", "1");
            params.put("Token", AppConfig.mUserModel.getToken());

            params.put("ApiKey", "YOUR_API_KEY");

            final HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(params.toString());

            String url = CommonUtils.getRequestUrl("SearchJobSign");
            RxVolley.jsonPost(url, httpParams,new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    KJLoger.debug("=====onSuccess:" + result);
                    // Any reply from the server hides the empty layout before the reply is parsed.
                    mEmptyLayout.dismiss();
                    Map<String, Object> parseMap = ParserUtils
                            .parseJobRegInfoList(result);
                    String apiState = parseMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        ArrayList<JobRegInfoModel> listShow = (ArrayList<JobRegInfoModel>) parseMap.get
                                ("jobRegInfoModelList");
                        if (listShow != null) {
                            // Page 1 replaces the held rows; new rows come unchosen, so "check
                            // all" no longer holds.
                            if (pageIndex == 1) mAllListShow.clear();
                            if (mAllListShow.addAll(listShow)) mCCPUCheckAll.setChecked(false);
                            // The adapter is created with the first non-empty page. Rows enter
                            // the set only right here, so a non-empty set always means the
                            // adapter exists. Later refresh calls rely on this.
                            if (mChoosePtUserAdapter == null) {
                                mChoosePtUserAdapter = new ChoosePtUserAdapter(mList, mAllListShow);
                                mList.setAdapter(mChoosePtUserAdapter);
                            } else {
                                mChoosePtUserAdapter.refresh(mAllListShow);
                            }
                        } else {
                            // A successful reply with no list on page 1 drops the held rows,
                            // clears the adapter if one exists and switches the empty layout to
                            // state 3. On a later page the held rows are only redrawn, and the
                            // empty layout appears only if none are held.
                            if (pageIndex == 1) {
                                mAllListShow.clear();
                                if (mChoosePtUserAdapter != null) mChoosePtUserAdapter.refresh(mAllListShow);
                                mEmptyLayout.setErrorType(3);
                            } else {
                                if (mAllListShow.size() > 0) {
                                    mChoosePtUserAdapter.refresh(mAllListShow);
                                }else {
                                    mEmptyLayout.setErrorType(3);
                                }
                            }
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        // States "200" and "207" go to CommonUtils.toLoginAgain with the server
                        // message. Any other state shows that message in the empty layout in state
                        // 3.
                        CommonUtils.toLoginAgain(ComChoosePtUserActivity.this, apiState, parseMap.get("ApiMsg").toString());
                    } else {
                        mEmptyLayout.setNoDataContent(parseMap.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Both indicators are ended here, so whichever pull started the request is
                    // closed.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // When rows are already on screen, a failure only shows a toast and keeps the
                    // list. With no rows, the empty layout switches to state 5.
                    if (mChoosePtUserAdapter != null && mChoosePtUserAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(getApplicationContext(),
                                getString(R.string.server_exception_prompt));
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
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.com_choose_pt_user_check_layout:
                // The tap flips the box itself and then sets every held row's flag to match it.
                // The adapter is refreshed only when rows exist, and by the rule in the success
                // handler that means it has been created.
                if (mCCPUCheckAll.isChecked()) {
                    mCCPUCheckAll.setChecked(false);
                    if (mAllListShow != null && mAllListShow.size() > 0) {
                        for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                            jobRegInfoModel.setChosen(false);
                        }
                        mChoosePtUserAdapter.refresh(mAllListShow);
                    }
                } else {
                    mCCPUCheckAll.setChecked(true);
                    if (mAllListShow != null && mAllListShow.size() > 0) {
                        for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                            jobRegInfoModel.setChosen(true);
                        }
                        mChoosePtUserAdapter.refresh(mAllListShow);
                    }
                }
                break;
            case R.id.com_choose_pt_user_confirm_btn:
                // Only rows whose flag is set are sent on. With rows held but none chosen, a toast
                // stops the flow. With no rows at all, a different toast appears.
                if (mAllListShow != null && mAllListShow.size() > 0) {
                    ArrayList<JobRegInfoModel> choosenList = new ArrayList<>();
                    for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                        if (jobRegInfoModel.isChosen()) {
                            choosenList.add(jobRegInfoModel);
                        }
                    }

                    if (choosenList.size() == 0) {
                        CommonUtils.showShortToast(getApplicationContext(), "请先选择用户");
                        return;
                    }

                    // The id string is built by CommonUtils from the whole set rather than from
                    // choosenList. The chosen models themselves travel in the parcelable list
                    // extra.
                    String chosenUserPartJobID = CommonUtils.getChosenUserPartJobID(mAllListShow);
                    Intent intent = new Intent(this, ComConfirmPaySalaryActivity.class);
                    intent.putExtra("JobID", mJobId);
                    intent.putExtra("UserPartJobID", chosenUserPartJobID);
                    intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
                    intent.putExtra("isBatch", true);
                    intent.putParcelableArrayListExtra("jobRegInfoModelArrayList", choosenList);
                    // Request code 114 is the one onActivityResult checks before closing this
                    // screen.
                    startActivityForResult(intent, 114);
                } else {
                    CommonUtils.showShortToast(getApplicationContext(), "暂无数据");
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code returned for request 114 closes this screen, including a cancel.
        if (114 == requestCode) {
            finish();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes this screen after the base class has handled the back click.
        finish();
    }

}
