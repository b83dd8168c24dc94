/*
 * Shows the users signed up for one job in a pull-to-refresh list, loads them 20 at a time from
 * the SearchJobSign endpoint, and lets the operator pick some or all of them before going on to
 * salary confirmation. initData reads the job id and list-item model from the launching intent,
 * and initWidget sets up the list and asks for page 1. Each successful reply fills the shared
 * sorted set mAllListShow. That set feeds the adapter and holds the per-row chosen flags that the
 * check-all box and the confirm button read. Confirming starts ComConfirmPaySalaryActivity with
 * request code 114, and any result for that code closes this screen as well.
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
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 类描述： 机构选择报名用户界面
 */
public class ComChooseSignOutActivity extends TitleBarActivity {

    /**
     * Tracks whether every loaded row is chosen. Row clicks and the check-all layout set it, and
     * it is cleared whenever a reply adds rows not already held.
     */
    @BindView(id = R.id.com_choose_pt_user_check_all)
    private CheckBox mCCPUCheckAll;
    @BindView(id = R.id.com_choose_pt_user_list)
    private PullToRefreshList mRefreshLayout;
    /**
     * Inner ListView taken from mRefreshLayout in listViewPreference; it is null until then.
     */
    private ListView mList;
    @BindView(id = R.id.com_choose_pt_user_empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.com_choose_pt_user_confirm_btn, click = true)
    private Button mCCPUConfirmBtn;
    @BindView(id = R.id.com_choose_pt_user_check_layout, click = true)
    private RelativeLayout mCCPUCheckLayout;
    /**
     * Created on the first reply that carries rows and reused after that. It is therefore non-null
     * whenever mAllListShow has rows.
     */
    private ChoosePtUserAdapter mChoosePtUserAdapter;
    /**
     * TreeSet keeps rows ordered and drops duplicates by JobRegInfoModel's compareTo, so the model
     * must be Comparable. A reply to page 1 replaces the loaded rows; later pages merge into them.
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<>();//所有的显示数据
    //后台请求参数
    private String mJobId;
    /**
     * Only forwarded: read from the launching intent and passed as an extra to the confirmation
     * screen.
     */
    private PtMgtListItemModel mPtMgtListItemModel;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_choose_sign_out);
    }


    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(this.getString(R.string.select));
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = this.getIntent();
        if (intent != null) {
            // Either extra may be missing; mJobId then stays null and is what every request sends
            // as JobID.
            mJobId = intent.getStringExtra("jobId");
            mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra("PtMgtListItemModel");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Tapping the empty or error view retries with refresh(), which asks for the page after
        // the rows already held. That is page 1 when nothing is loaded yet.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });

        listViewPreference();
        // The first load asks for page 1, so the set starts from that reply alone.
        refresh(1);
    }

    private void listViewPreference() {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull-up loading calls refresh(), which works out the next page from the row count.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at this position supplies only the id used to find matching
                // rows in mAllListShow.
                JobRegInfoModel jobRegInfoModel = mChoosePtUserAdapter.getItem(position);
                String userPartJobID = jobRegInfoModel.getUserPartJobID();
                // Flips the chosen flag on every loaded row whose UserPartJobID equals the clicked
                // row's, not only on the clicked instance.
                for (JobRegInfoModel jobRegInfoModel1 : mAllListShow) {
                    if (jobRegInfoModel1.getUserPartJobID().equals(userPartJobID)) {
                        if (jobRegInfoModel1.isChosen()) {
                            jobRegInfoModel1.setChosen(false);
                        } else {
                            jobRegInfoModel1.setChosen(true);
                        }
                    }
                }

                //设置checkall是否选择状态
                boolean isAllChosen = true;
                // Check-all stays on only if no row is unchosen. For example, 3 rows with 2 chosen
                // stop at the third and turn it off.
                for (JobRegInfoModel jobRegInfoModel1 : mAllListShow) {
                    if (!jobRegInfoModel1.isChosen()) {
                        isAllChosen = false;
                        break;
                    }
                }
                if (isAllChosen) {
                    mCCPUCheckAll.setChecked(true);
                } else {
                    mCCPUCheckAll.setChecked(false);
                }

                // Redraw from the set so the flipped flags show in the list.
                mChoosePtUserAdapter.refresh(mAllListShow);
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from page 1, which replaces the held rows.
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up continues from the page after the held rows.
                refresh();
            }
        });
    }

    /**
     * 按已加载数据量加载下一页
     */
    private void refresh() {
        // Next page number comes from the row count. For example, 0 rows give (int)1.95 = 1, 20
        // give (int)2.95 = 2, 40 give 3, and a partly filled 25 give (int)(1.25 + 1.95) = 3.
        refresh((int) (mAllListShow.size() / 20.0 + 1.95));
    }

    /**
     * 按页加载列表刷新页面数据
     *
     * @param page 页码
     */
    private void refresh(final int page) {
        if (!SystemTool.checkNet(getApplicationContext())) {
            // Without a network the request is skipped and error view 1 is shown; no callbacks run
            // for this attempt, so the pull is completed here.
            mEmptyLayout.setErrorType(1);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }
        // Request body: job status 1, an empty keyword, 20 rows per page, and the user id and
        // token from the global user model.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());//全局获取userid
            jsonObject.put("JobID", mJobId);
            jsonObject.put("JobStatus", "1");
            jsonObject.put("KeyWord", "");
            jsonObject.put("PageIndex", page);
            jsonObject.put("PageSize", 20);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");

            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonObject.toString());
            // The callbacks update views directly. onFinish is where both pull animations end for
            // this request.
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"), httpParams, new HttpCallback() {
                @Override
                public void onSuccess(String t) {

                    KJLoger.debug("=====onSuccess:" + t);
                    mEmptyLayout.dismiss();
                    // The parsed reply is a map with ApiState, ApiMsg and jobRegInfoModelList, and
                    // ApiState 100 is the success branch.
                    Map<String, Object> map = ParserUtils.parseJobRegInfoList(t);
                    String apiState = map.get("ApiState").toString();
                    if ("100".equals(apiState)) {

                        ArrayList<JobRegInfoModel> jobRegInfoModelList = (ArrayList<JobRegInfoModel>) map.get("jobRegInfoModelList");
                        if (jobRegInfoModelList != null) {
                            // Page 1 replaces the loaded rows; new rows come unchosen, so
                            // check-all no longer holds.
                            if (page == 1) mAllListShow.clear();
                            // addAll is true only when at least one row is new by compareTo. A
                            // page made up only of rows already held therefore leaves check-all
                            // unchanged.
                            if (mAllListShow.addAll(jobRegInfoModelList)) mCCPUCheckAll.setChecked(false);
                            // The first reply with rows creates and attaches the adapter; later
                            // ones only refresh it with the same set.
                            if (mChoosePtUserAdapter == null) {
                                mChoosePtUserAdapter = new ChoosePtUserAdapter(mList, mAllListShow);
                                mList.setAdapter(mChoosePtUserAdapter);
                            } else {
                                mChoosePtUserAdapter.refresh(mAllListShow);
                            }
                        } else {
                            //判断是否为第一页
                            if (page == 1) {//第一页没有数据提示
                                // A page-1 reply with no list empties the screen and shows the
                                // no-data view.
                                mAllListShow.clear();
                                if (mChoosePtUserAdapter != null) mChoosePtUserAdapter.refresh(mAllListShow);
                                mEmptyLayout.setErrorType(3);
                            } else {
                                // A later page with no list, such as a pull-up past the last page,
                                // just redraws the held rows. The no-data view appears only if
                                // nothing is held.
                                if (mAllListShow.size() > 0) {
                                    mChoosePtUserAdapter.refresh(mAllListShow);
                                } else {//没有数据提示
                                    mEmptyLayout.setErrorType(3);
                                }
                            }
                        }
                    } else if ("200".equals(apiState) || "207".equals(apiState)) {
                        // States 200 and 207 hand over to the re-login flow with the server's
                        // message.
                        CommonUtils.toLoginAgain(ComChooseSignOutActivity.this, apiState, map.get("ApiMsg").toString());
                    } else {
                        // Any other state shows the server's ApiMsg inside the empty view.
                        mEmptyLayout.setNoDataContent(map.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    //告诉self后台已经得到响应，可以进行下一步的操作
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // If rows are already on screen, a failure only shows a toast. With nothing
                    // loaded, the whole screen switches to the server error view.
                    if (mChoosePtUserAdapter != null && mChoosePtUserAdapter.getCount() > 0) {
                        CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                    } else {//后台异常并且无数据的情况下全屏提示后台异常
                        mEmptyLayout.setErrorType(5);
                    }

                }
            });
        } catch (JSONException e) {
            // If building the body throws, the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.com_choose_pt_user_confirm_btn://确定按钮

                // The chosen rows are collected in set order. Rows that exist but are all unchosen
                // only produce the toast below.
                if (mAllListShow != null && mAllListShow.size() > 0) {
                    ArrayList<JobRegInfoModel> jobRegInfoModelArrayList = new ArrayList<>();
                    for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                        if (jobRegInfoModel.isChosen()) {
                            jobRegInfoModelArrayList.add(jobRegInfoModel);
                        }
                    }
                    if (jobRegInfoModelArrayList.size() == 0) {//没有选择
                        CommonUtils.showShortToast(getApplicationContext(), "请先选择用户");
                    } else {

                        // The id string is built by CommonUtils from the whole set, while the list
                        // extra carries only the chosen rows.
                        final String chosenUserPartJobID = CommonUtils.getChosenUserPartJobID(mAllListShow);
                        Intent intent = new Intent(ComChooseSignOutActivity.this, ComConfirmPaySalaryActivity.class);
                        intent.putExtra("JobID", mJobId);
                        intent.putExtra("UserPartJobID", chosenUserPartJobID);
                        intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
                        intent.putExtra("isBatch", true);
                        intent.putParcelableArrayListExtra("jobRegInfoModelArrayList", jobRegInfoModelArrayList);
                        // Request code 114 is the one onActivityResult checks.
                        startActivityForResult(intent, 114);
                    }

                } else {
                    CommonUtils.showShortToast(getApplicationContext(), "暂无数据");
                }
                break;
            case R.id.com_choose_pt_user_check_layout://check_all
                // Toggles check-all and writes the same chosen flag to every loaded row.
                if (mCCPUCheckAll.isChecked()) {
                    mCCPUCheckAll.setChecked(false);
                    if (mAllListShow != null && mAllListShow.size() > 0) {
                        //更新列表信息
                        for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                            jobRegInfoModel.setChosen(false);
                        }
                        // The adapter exists here, because the set only gains rows in onSuccess,
                        // and that is where the adapter is created.
                        mChoosePtUserAdapter.refresh(mAllListShow);
                    }
                } else {
                    mCCPUCheckAll.setChecked(true);
                    if (mAllListShow != null && mAllListShow.size() > 0) {
                        //更新列表信息
                        for (JobRegInfoModel jobRegInfoModel : mAllListShow) {
                            jobRegInfoModel.setChosen(true);
                        }
                        mChoosePtUserAdapter.refresh(mAllListShow);
                    }
                }

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for 114 also closes this screen, whatever the resultCode.
        if (114 == requestCode) {
            finish();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Closes this screen once the base back handling has run.
        this.finish();
    }
}
