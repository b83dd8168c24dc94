/*
 * Shows the part-time job list for the city saved in preferences, 20 per page. The list can be
 * narrowed by job type, area, sort order, keyword and the conditions returned by
 * AllPtFilterActivity. Every condition field is sent with each SearchJob request. Changing any
 * condition clears the accumulated set and reloads page 1, while pull-up asks for the next page
 * computed from the set's size. The three drop-downs take their options from one
 * SearchBasicJobAndArea request, whose result is also stored in AppConfig. Results appear through
 * one of two adapters, chosen by whether a keyword was sent.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.AllPtAdapter;
import com.ixrolio.part.time.onlinenew.adapter.PopupAdapter;
import com.ixrolio.part.time.onlinenew.adapter.SearchPtAdapter;
import com.ixrolio.part.time.onlinenew.adapter.SinglePopupAdapter;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;
import com.ixrolio.part.time.onlinenew.model.PtListItemModel;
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
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 兼职市场：当前城市的兼职列表，可按职位类型、区域、排序和筛选条件查询，输入关键字搜索
 */
public class AllPtFragment extends KJFragment {

    @BindView(id = R.id.all_pt_search_edit)
    private EditText mSearchEdit;
    @BindView(id = R.id.all_pt_search_btn, click = true)
    private Button mSearchBtn;
    @BindView(id = R.id.all_pt_type_text, click = true)
    private TextView mTypeText;
    @BindView(id = R.id.all_pt_area_text, click = true)
    private TextView mAreaText;
    @BindView(id = R.id.all_pt_sort_text, click = true)
    private TextView mSortText;
    @BindView(id = R.id.all_pt_filter_text, click = true)
    private TextView mFilterText;
    @BindView(id = R.id.all_pt_list)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.all_pt_empty_layout)
    private EmptyLayout mEmptyLayout;
    /**
     * The ListView inside mRefreshLayout, fetched in initWidget; the adapters, the divider and
     * item clicks all go on it.
     */
    private ListView mList;

    private AllPtAdapter mAllPtAdapter;
    private SearchPtAdapter mSearchPtAdapter;
    /**
     * Every item loaded so far, across pages. As a TreeSet, its order and duplicate removal follow
     * PtListItemModel's natural ordering. Its size drives the next page number in refresh(), so
     * each change of a condition clears it before loading page 1.
     */
    private Set<PtListItemModel> mAllListShow = new TreeSet<>();

    /*========================================查询条件========================================*/
    private String mCityID = "";
    /**
     * Query conditions, each sent as it stands on every SearchJob request; an empty keyword also
     * selects the normal list adapter over the search one.
     */
    private String mKeyWord = "";
    private String mJobType = "";
    private String mAreaID = "";
    private String mOrderIndex = "";
    private String mGender = "";
    private String mWorkTime = "";
    private String mBeginTime = "";
    private String mWorkCycle = "";
    private String mIsAuth = "";
    private String mSettlementType = "";

    /*========================================下拉选项========================================*/
    private List<BasicDataModel> mPtTypeList;
    private List<BasicDataModel> mAreaList;
    private List<BasicDataModel> mSortList;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_all_pt, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Read before the basic-data request, because that request sends this city id to get the
        // city's areas.
        mCityID = PreferenceHelper.readString(getActivity(), "pto_sp", "city_id", "");
        requestSearchBasicData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the empty layout's state, then retries with the page computed from what
                // is already held, which is page 1 when nothing is.
                mEmptyLayout.setErrorType(2);
                refresh();
            }
        });
        mList = mRefreshLayout.getRefreshView();
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.colorDDDDDD)));
        mList.setDividerHeight(1);
        // Enables pull-up, which loads the next page through refresh().
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.getFooterLoadingLayout().setNoMoreDataText("没有更多数据了");
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are PtListItemModel, the element type both adapters are built from; the
                // row's job and user ids open the details screen.
                PtListItemModel model = (PtListItemModel) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), RecommendPtDetailsActivity.class);
                intent.putExtra("jobId", model.getJobID());
                intent.putExtra("userId", model.getUserID());
                showActivity(getActivity(), intent);
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always starts again at page 1.
                refresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page after the items already held.
                refresh();
            }
        });
        // First load of page 1, with the conditions as they are now.
        refresh(1);
    }

    /**
     * 再次显示时，首页换了城市就按新城市重新查询
     */
    @Override
    public void onChange() {
        super.onChange();
        String cityID = PreferenceHelper.readString(getActivity(), "pto_sp", "city_id", "");
        // Nothing reloads when the city is unchanged. On a switch the area choice is dropped
        // because areas belong to a city, the options are fetched again for the new city, and the
        // list restarts at page 1.
        if (!cityID.equals(mCityID)) {
            mCityID = cityID;
            mAreaID = "";
            mAreaText.setText("区域");
            requestSearchBasicData();
            mAllListShow.clear();
            refresh(1);
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.all_pt_search_btn:
                // The trimmed text becomes the keyword; an empty box clears the search and brings
                // back the normal list.
                mKeyWord = mSearchEdit.getText().toString().trim();
                mAllListShow.clear();
                refresh(1);
                break;
            case R.id.all_pt_type_text:
                showTypePopup();
                break;
            case R.id.all_pt_area_text:
                showSinglePopup(mAreaText, mAreaList, true);
                break;
            case R.id.all_pt_sort_text:
                showSinglePopup(mSortText, mSortList, false);
                break;
            case R.id.all_pt_filter_text:
                // 当前的筛选条件带给筛选页，返回新的条件
                Intent intent = new Intent(getActivity(), AllPtFilterActivity.class);
                intent.putExtra("Gender", mGender);
                intent.putExtra("WorkTime", mWorkTime);
                intent.putExtra("WorkCycle", mWorkCycle);
                intent.putExtra("BeginTime", mBeginTime);
                intent.putExtra("IsAuth", mIsAuth);
                intent.putExtra("SettlementType", mSettlementType);
                // Request code 102 is the one onActivityResult checks for.
                startActivityForResult(intent, 102);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data replaces the six filter conditions; cancelling keeps the old
        // ones and does not reload.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            mGender = data.getStringExtra("Gender");
            mWorkTime = data.getStringExtra("WorkTime");
            mWorkCycle = data.getStringExtra("WorkCycle");
            mBeginTime = data.getStringExtra("BeginTime");
            mIsAuth = data.getStringExtra("IsAuth");
            mSettlementType = data.getStringExtra("SettlementType");
            mAllListShow.clear();
            refresh(1);
        }
    }

    /**
     * 职位类型下拉：可多选，确定后查询
     */
    private void showTypePopup() {
        // No popup until the job types have arrived.
        if (mPtTypeList == null) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_all_pt_type, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = (ListView) view.findViewById(R.id.pop_all_pt_type_list);
        final PopupAdapter popupAdapter = new PopupAdapter(getActivity(), mPtTypeList);
        listView.setAdapter(popupAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the flag on the shared mPtTypeList itself, so picks stay marked the next
                // time the popup opens, even if they were never confirmed.
                mPtTypeList.get(position).setChosen(!mPtTypeList.get(position).isChosen());
                popupAdapter.refreshAfterClick(mPtTypeList);
            }
        });
        view.findViewById(R.id.pop_all_pt_type_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // mJobType is rebuilt from the list through CommonUtils.getChosenData only on
                // confirm. Dismissing the popup any other way leaves the query unchanged but keeps
                // the toggled flags.
                mJobType = CommonUtils.getChosenData(mPtTypeList, false);
                mAllListShow.clear();
                refresh(1);
            }
        });
        popupWindow.showAsDropDown(mTypeText);
    }

    /**
     * 区域、排序下拉：单选，选中即查询
     */
    private void showSinglePopup(final TextView anchor, final List<BasicDataModel> list, final boolean isArea) {
        // Nothing happens until the matching options have arrived.
        if (list == null) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_all_pt_single, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = (ListView) view.findViewById(R.id.pop_all_pt_single_list);
        listView.setAdapter(new SinglePopupAdapter(getActivity(), list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Marks the picked position chosen in what clearListChosen returns, shows that
                // entry's value on the anchor, and stores its key as the area id or the order
                // index.
                CommonUtils.clearListChosen(list).get(position).setChosen(true);
                anchor.setText(list.get(position).getValue());
                if (isArea) {
                    mAreaID = list.get(position).getKey();
                } else {
                    mOrderIndex = list.get(position).getKey();
                }
                mAllListShow.clear();
                refresh(1);
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 兼职市场基础数据：职位类型、排序和当前城市的区域
     */
    private void requestSearchBasicData() {
        JSONObject jsonParams = new JSONObject();
        try {
            // The city id lets the reply carry that city's areas.
            jsonParams.put("CityID", mCityID);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchBasicJobAndArea"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> resultMap = ParserUtils.parseSearchBasicData(t);
                    // ApiState "100" is the success branch; any other state only shows ApiMsg as a
                    // toast and leaves the option lists as they were.
                    if ("100".equals(resultMap.get("ApiState").toString())) {
                        // Cast without checks from the parser's map.
                        mPtTypeList = (List<BasicDataModel>) resultMap.get("ptTypeModelList");
                        mAreaList = (List<BasicDataModel>) resultMap.get("areaModelList");
                        mSortList = (List<BasicDataModel>) resultMap.get("sortModelList");
                        // 筛选页也用这些数据
                        AppConfig.mPtBasicDataMap = resultMap;
                    } else {
                        CommonUtils.showShortToast(getActivity(), resultMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // Failures are only logged. On a first load the option lists therefore stay
                    // null, and the drop-downs stay inert until onChange requests the data again.
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refresh() {
        // Computes the next page from the number of items held, at 20 per page. 0 items gives 1.95
        // and page 1, 20 gives 2.95 and page 2, and 30 gives 3.45 and page 3, so a partly filled
        // page counts as done. Duplicates dropped by the TreeSet lower the count.
        int currentPage = (int) (mAllListShow.size() / 20.00 + 1.95);
        refresh(currentPage);
    }

    /**
     * 查询兼职列表；有关键字时为搜索结果
     */
    private void refresh(final int pageIndex) {
        // With no network the empty layout shows state 1 and no request is made.
        if (!SystemTool.checkNet(getActivity().getApplicationContext())) {
            mEmptyLayout.setErrorType(1);
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("JobType", mJobType);
            // SearchType, EndTime, Longitude and Latitude are always sent with fixed values.
            jsonParams.put("SearchType", "1");
            jsonParams.put("KeyWord", mKeyWord);
            jsonParams.put("AreaID", mAreaID);
            jsonParams.put("CityID", mCityID);
            jsonParams.put("Gender", mGender);
            jsonParams.put("WorkTime", mWorkTime);
            jsonParams.put("BeginTime", mBeginTime);
            jsonParams.put("EndTime", "");
            jsonParams.put("WorkCycle", mWorkCycle);
            jsonParams.put("IsAuth", mIsAuth);
            jsonParams.put("SettlementType", mSettlementType);
            jsonParams.put("PageIndex", pageIndex);
            // Must match the 20.00 divisor in refresh(), or the computed next page drifts.
            jsonParams.put("PageSize", 20);
            jsonParams.put("OrderIndex", mOrderIndex);
            jsonParams.put("Longitude", "");
            jsonParams.put("Latitude", "");
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // Taken when the request is built, so the reply picks its adapter and empty text by
            // the keyword actually sent, even if the field changes before the reply.
            final boolean isSearch = !mKeyWord.isEmpty();
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJob"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    // A reply always clears the empty layout first; the branches below may show it
                    // again.
                    mEmptyLayout.dismiss();
                    Map<String, Object> resultMap = ParserUtils.parseGetPtList(t);
                    if ("100".equals(resultMap.get("ApiState").toString())) {
                        List<PtListItemModel> ptList = (List<PtListItemModel>) resultMap.get("ptItemModelList");
                        if (ptList != null) {
                            // New items are merged into the set. On page 1 the set is then
                            // replaced by what CommonUtils.refreshPullDownList returns for the
                            // merged set and this page.
                            mAllListShow.addAll(ptList);
                            if (pageIndex == 1) {
                                mAllListShow = CommonUtils.refreshPullDownList(mAllListShow, ptList);
                            }
                        } else if (pageIndex == 1 || mAllListShow.isEmpty()) {
                            mAllListShow.clear();
                            mEmptyLayout.setNoDataContent(isSearch ? "没有找到相关兼职" : getString(R.string.no_data));
                            mEmptyLayout.setErrorType(3);
                        }
                        // Runs in both cases, so an emptied set also empties the adapter.
                        showList(isSearch);
                    } else {
                        // A non-success state shows the server message in the empty layout and
                        // leaves the list untouched.
                        mEmptyLayout.setNoDataContent(resultMap.get("ApiMsg").toString());
                        mEmptyLayout.setErrorType(3);
                    }
                }

                @Override
                public void onFinish() {
                    // Both pull states are ended, whichever one started the request.
                    mRefreshLayout.onPullDownRefreshComplete();
                    mRefreshLayout.onPullUpRefreshComplete();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // If rows are already shown they stay, and a toast reports the error;
                    // otherwise the empty layout shows state 5.
                    if (mList.getAdapter() != null && mList.getAdapter().getCount() > 0) {
                        CommonUtils.showShortToast(getActivity(), getString(R.string.server_exception_prompt));
                    } else {
                        mEmptyLayout.setErrorType(5);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关键字搜索的结果用搜索列表显示，其余用兼职列表
     */
    private void showList(boolean isSearch) {
        // Each adapter is made once and later refreshed with the current set, passed again because
        // refresh(1) may have replaced the set with a new object.
        if (isSearch) {
            if (mSearchPtAdapter == null) {
                mSearchPtAdapter = new SearchPtAdapter(mList, mAllListShow);
            } else {
                mSearchPtAdapter.refresh(mAllListShow);
            }
            // setAdapter is called only on a switch between search and normal results, so a plain
            // refresh keeps the list where it is.
            if (mList.getAdapter() != mSearchPtAdapter) {
                mList.setAdapter(mSearchPtAdapter);
            }
        } else {
            if (mAllPtAdapter == null) {
                mAllPtAdapter = new AllPtAdapter(mList, mAllListShow);
            } else {
                mAllPtAdapter.refresh(mAllListShow);
            }
            if (mList.getAdapter() != mAllPtAdapter) {
                mList.setAdapter(mAllPtAdapter);
            }
        }
    }
}
