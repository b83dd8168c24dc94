/*
 * Lists the sign-ups of one job that have reached status "3" (settled), inside
 * ComRegistrationDetailsActivity, which supplies the job id through its intent and the search
 * keyword. refresh(int) posts a SearchJobSign request for one page of 20 rows and merges the reply
 * into mAllListShow, which SettlementAdapter draws from. Page 1 replaces the held rows and later
 * pages add to them. Pull-down, onChange and a successful return from ComEvaluateActivity reload
 * page 1, while pull-up and a tap on the empty layout derive the next page from the held row
 * count. When the last page arrives and no keyword is set, the row count is passed back to the
 * activity's refreshNum.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.SettlementAdapter;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarFragment;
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
 * 招募列表-已结算Fragment
 */
public class ComSettlementFragment extends TitleBarFragment
{
    /**
     * Host activity, cast in inflaterView, so a host of any other type throws there; read later
     * for the intent, the keyword and refreshNum.
     */
    private ComRegistrationDetailsActivity comRegDetailsActivity;

    @BindView(id = R.id.com_reg_details_settlement_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.com_reg_details_settlement_empty_layout)
    private EmptyLayout mEmptyLayout;
    /**
     * Inner ListView of mRefreshLayout, fetched in listViewPreference before the first request so
     * the adapter can be attached to it.
     */
    private ListView mList;
    @BindView(id = R.id.com_reg_details_settlement_select_all)
    private CheckBox mSelectAllCheck;
    @BindView(id = R.id.com_reg_details_settlement_select_text)
    private TextView mSelectAllText;

    private String mJobId;
    private SettlementAdapter mSettlementAdapter;
    /**
     * As a TreeSet it keeps rows in JobRegInfoModel's natural order and drops any row that
     * compares equal to one already held, so a page fetched twice adds no extra rows.
     */
    private Set<JobRegInfoModel> mAllListShow = new TreeSet<>();

    /**
     * Select-all bar handled in widgetClick; initData hides it, and no code in this class shows it
     * again.
     */
    @BindView(id = R.id.com_reg_details_settlement_top_layout, click = true)
    private LinearLayout mSelectAllLayout;
    /**
     * Receives messages from SettlementAdapter, which is given this handler; 1017 carries the
     * row's UserPartJobID as a String in obj.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(msg.what == 1017)//去评价
            {
                String userPartJobID = (String) msg.obj;
                Intent intent = new Intent(getActivity(), ComEvaluateActivity.class);
                intent.putExtra("UserPartJobID", userPartJobID);
                intent.putExtra("per_or_company", "company");
                // Request code 120 is matched in onActivityResult, which reloads the list when the
                // evaluation returns RESULT_OK.
                startActivityForResult(intent, 120);
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        comRegDetailsActivity = (ComRegistrationDetailsActivity) getActivity();
        return View.inflate(comRegDetailsActivity, R.layout.fragment_com_reg_details_settlement, null);
    }

    @Override
    protected void initData()
    {
        super.initData();
        // mJobId stays null when the host has no intent.
        Intent myIntent = comRegDetailsActivity.getIntent();
        if(myIntent != null)
        {
            mJobId = myIntent.getStringExtra("jobId");
        }
        mSelectAllLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initWidget(View parentView)
    {
        super.initWidget(parentView);

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the layout state before retrying; refresh() then picks the page from the
                // held row count, so with no rows it asks for page 1.
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });

        listViewPreference();
        // The first load runs as soon as the widgets are set up, without waiting for a pull.
        refresh(1);

    }

    private void listViewPreference()
    {
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        mList.setOverscrollFooter(null);
        mList.setOverscrollHeader(null);
        mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Enables pull-up paging, which onPullUpToRefresh below handles.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down reloads page 1, whose reply replaces what is shown.
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-up asks for the page after the rows already held and keeps them.
                refresh();
            }
        });
    }

    //刷新
    @Override
    public void onChange()
    {
        super.onChange();
        if(mAllListShow != null)
        {
            // Rows are cleared here because the page-1 reply clears them only when a request is
            // sent and succeeds; without a network refresh returns early and the list stays empty.
            mAllListShow.clear();
        }
        refresh(1);
    }

    @Override
    protected void widgetClick(View v)
    {
        super.widgetClick(v);
        switch (v.getId())
        {
            case R.id.com_reg_details_settlement_top_layout://全选
                // Flips the checkbox from the bar's click, then sets every held row's chosen flag
                // to the new state before the adapter redraws; with no rows only the box changes.
                if(mSelectAllCheck.isChecked())
                {
                    mSelectAllCheck.setChecked(false);
                    if(mAllListShow != null && mAllListShow.size() > 0)
                    {
                        for(JobRegInfoModel jiModel : mAllListShow)
                            jiModel.setChosen(false);
                        mSettlementAdapter.refresh(mAllListShow);
                    }
                }
                else
                {
                    mSelectAllCheck.setChecked(true);
                    if(mAllListShow != null && mAllListShow.size() > 0)
                    {
                        for(JobRegInfoModel jiModel : mAllListShow)
                            jiModel.setChosen(true);
                        mSettlementAdapter.refresh(mAllListShow);
                    }
                }
                break;
        }
    }

    private void refresh()
    {
        // The cast truncates, so 0 rows gives 1.95 and page 1, 10 rows gives 2.45 and page 2, 20
        // rows gives 2.95 and page 2, and 40 rows gives 3.95 and page 3.
        int pageIndex = (int) ((mAllListShow.size() / 20.0) + 1.95);
        refresh(pageIndex);
    }

    /**
     * 刷新
     *
     * @param pageIndex 页码
     */
    private void refresh(final int pageIndex)
    {
        // Without a network connection no request is sent, so onFinish never runs for this call
        // and the pull is completed here.
        if(!SystemTool.checkNet(comRegDetailsActivity.getApplicationContext()))
        {
            mEmptyLayout.setErrorType(1);
            mRefreshLayout.onPullDownRefreshComplete();
            mRefreshLayout.onPullUpRefreshComplete();
            return;
        }

        // Request body: user id and token from AppConfig.mUserModel, the job, status "3", the
        // host's current keyword, the page number and a page size of 20. The paging maths in
        // refresh() and the last-page check below depend on that page size.
        JSONObject object = new JSONObject();
        try
        {
            object.put("UserID", AppConfig.mUserModel.getUserID());
            object.put("JobID", mJobId);
            object.put("JobStatus", "3");//3-已结算
            object.put("KeyWord", comRegDetailsActivity.getKeyWords());
            object.put("PageIndex", pageIndex);
            object.put("PageSize", 20);
            object.put("DeviceType", "1");
            object.put("Token", AppConfig.mUserModel.getToken());
            object.put("ApiKey", "YOUR_API_KEY");

            HttpParams param = new HttpParams();
            param.putJsonParams(object.toString());
            // onFinish below ends both pull indicators; onSuccess and onFailure handle only the
            // data and the empty layout.
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobSign"), param, new HttpCallback()
            {
                @Override
                public void onSuccess(String t)
                {
                    KJLoger.debug("=====onSuccess:" + t);
                    mEmptyLayout.dismiss();
                    // Keys read from the parsed map are ApiState, ApiMsg and jobRegInfoModelList.
                    Map<String, Object> map = ParserUtils.parseJobRegInfoList(t);
                    String apiState = map.get("ApiState").toString();

                    // State "100" takes the row path, "200" and "207" go to the login prompt, and
                    // any other state shows ApiMsg in the empty layout.
                    if("100".equals(apiState))
                    {
                        ArrayList<JobRegInfoModel> regInfoModelList = (ArrayList<JobRegInfoModel>) map.get("jobRegInfoModelList");
                        // A null list means this page brought no rows.
                        if(regInfoModelList != null)
                        {
                            // The adapter holds this same set, so rows are merged here before the
                            // adapter is refreshed. Page 1 replaces the held rows.
                            if(pageIndex == 1)
                                mAllListShow.clear();
                            mAllListShow.addAll(regInfoModelList);
                            if(mSettlementAdapter == null)
                            {
                                mSettlementAdapter = new SettlementAdapter(mList, mAllListShow, mHandler);
                                mList.setAdapter(mSettlementAdapter);
                            }
                            else
                            {
                                mSettlementAdapter.refresh(mAllListShow);
                            }
                        }
                        else
                        {
                            // A null list on page 1 empties the set and the list and shows the
                            // empty layout. On later pages the held rows stay and are redrawn, and
                            // the empty layout appears only if no rows are held.
                            if(pageIndex == 1)
                            {
                                mAllListShow.clear();
                                if(mSettlementAdapter != null)
                                    mSettlementAdapter.refresh(mAllListShow);
                                mEmptyLayout.setErrorType(3);
                            }
                            else
                            {
                                // The adapter is non-null whenever rows are held, because rows are
                                // only ever added in the branch above, which also creates it.
                                if(mAllListShow.size() > 0)
                                    mSettlementAdapter.refresh(mAllListShow);
                                else
                                    mEmptyLayout.setErrorType(3);
                            }
                        }
                        // Only the third count comes from this tab, once the last page is in and no
                        // keyword filters the rows; the other arguments are passed as -1.
                        int comeNum = mAllListShow.size();

                        // A null list or one shorter than 20 marks the last page, so comeNum is
                        // then the full count: pages of 20 and 7 distinct rows report 27.
                        if(TextUtils.isEmpty(comRegDetailsActivity.getKeyWords())
                                && (regInfoModelList == null || regInfoModelList.size() < 20))
                            comRegDetailsActivity.refreshNum(-1, -1, comeNum, -1);
                        // The label shows the held count even when a keyword filters the rows;
                        // with none held the box is also unchecked.
                        mSelectAllText.setText("全选(" + comeNum + ")");
                        if(comeNum == 0)
                            mSelectAllCheck.setChecked(false);
                    }
                    else if("200".equals(apiState) || "207".equals(apiState))//请登录
                    {
                        // CommonUtils.toLoginAgain gets the state and the server's message.
                        CommonUtils.toLoginAgain(comRegDetailsActivity, apiState, map.get("ApiMsg").toString());
                    }
                    else
                    {
                        mEmptyLayout.setNoDataContent(map.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish()
                {
                    KJLoger.debug("=====onFinish:");
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg)
                {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // With rows on screen, a toast leaves them visible; with none, the empty
                    // layout is set to state 5 instead.
                    if(mSettlementAdapter != null && mSettlementAdapter.getCount() > 0)
                    {
                        CommonUtils.showShortToast(comRegDetailsActivity.getApplicationContext(),
                                getString(R.string.server_exception_prompt));
                    }
                    else
                    {
                        mEmptyLayout.setErrorType(5);
                    }
                }
            });
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the evaluate screen started by the handler reloads the
        // list, clearing the held rows first as onChange does.
        if(120 == requestCode)
        {
            if(Activity.RESULT_OK == resultCode)
            {
                if(mAllListShow != null)
                {
                    mAllListShow.clear();
                }
                refresh(1);
            }
        }
    }
}
