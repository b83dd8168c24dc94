/*
 * Shows a filter screen for the part-time job market and returns the chosen filters to the screen
 * that opened it. Current filter values arrive as intent extras, and the option data comes from a
 * base-data map. That map is taken from AppConfig.mPtBasicDataMap when present, or else fetched
 * with a SearchBasicJob request. showFilterInfo builds four grids (gender requirement, working
 * hours, start date, work cycle), each with an Init list from the base data and a New list that
 * click listeners edit and pass to the adapter's refreshAfterClick. Confirm reads the New lists,
 * the date label and two radio buttons, then sends them back under the same extra keys as a
 * RESULT_OK intent.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.FilterGenderAdapter;
import com.ixrolio.part.time.onlinenew.adapter.FilterWorkDateAdapter;
import com.ixrolio.part.time.onlinenew.adapter.FilterWorkHoursAdapter;
import com.ixrolio.part.time.onlinenew.adapter.FilterWorkPeriodAdapter;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.PickerUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.pickerview.TimePickerView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * 功    能： 兼职市场筛选
 */
public class AllPtFilterActivity extends KJActivity {

    /**
     * Only the scrollbar is set in initWidget; the adapter and click listener are attached later
     * in showFilterInfo, once base data exists.
     */
    @BindView(id = R.id.all_pt_filter_gender_need_grid)
    private MyGridView mAPFGenderNeedG;

    /**
     * Gender options read from the map's "genderModelList" entry; reset rebuilds the working list
     * from this one.
     */
    private List<BasicDataModel> mGenderModelListInit;

    /**
     * Working gender list that clicks edit and confirm reads; it stays null until showFilterInfo
     * runs.
     */
    private List<BasicDataModel> mGenderModelListNew;

    private FilterGenderAdapter mFilterGenderAdapter;

    @BindView(id = R.id.all_pt_filter_working_hours_grid)
    private MyGridView mAPFWorkingHoursG;

    /**
     * Working-hours options from the map's "workingHoursModelList" entry, kept for reset.
     */
    private List<BasicDataModel> mWorkHoursListInit;

    /**
     * Working copy edited by clicks and read on confirm.
     */
    private List<BasicDataModel> mWorkHoursListNew;

    private FilterWorkHoursAdapter mFilterWorkHoursAdapter;

    @BindView(id = R.id.all_pt_filter_working_date_grid)
    private MyGridView mAPFWorkingDateG;

    /**
     * Two-entry start-date list built in showFilterInfo itself rather than taken from the map.
     */
    private List<BasicDataModel> mWorkDateListInit;

    private List<BasicDataModel> mWorkDateListNew;

    private FilterWorkDateAdapter mFilterWorkDateAdapter;

    /**
     * Holds either the no_limit string or a picked date; confirm treats the no_limit text as no
     * start date.
     */
    @BindView(id = R.id.all_pt_filter_working_date_text)
    private TextView mAPFWorkingDateT;

    @BindView(id = R.id.all_pt_filter_working_period_grid)
    private MyGridView mAPFWorkingPeriodG;

    /**
     * Work-cycle options from the map's "workingPeriodModelList" entry, kept for reset.
     */
    private List<BasicDataModel> mWorkPeriodListInit;

    private List<BasicDataModel> mWorkPeriodListNew;

    private FilterWorkPeriodAdapter mFilterWorkPeriodAdapter;

    /**
     * Checked means confirm sends IsAuth "1"; unchecked sends "".
     */
    @BindView(id = R.id.all_pt_filter_only_auth_pt)
    private RadioButton mAPFOnlyAuthPt;

    /**
     * Checked means confirm sends SettlementType "1"; unchecked sends "".
     */
    @BindView(id = R.id.all_pt_filter_only_daily_pt)
    private RadioButton mAPFOnlyDailyPt;

    @BindView(id = R.id.all_pt_filter_close_img, click = true)
    private ImageView mAPFCloseImg;

    /**
     * The whole row is clickable and flips the radio button in widgetClick.
     */
    @BindView(id = R.id.all_pt_filter_only_auth_layout, click = true)
    private RelativeLayout mAPFOnlyAuthLayout;

    @BindView(id = R.id.all_pt_filter_only_daily_layout, click = true)
    private RelativeLayout mAPFOnlyDailyLayout;

    @BindView(id = R.id.all_pt_filter_reset_btn, click = true)
    private Button mAPFResetBtn;

    @BindView(id = R.id.all_pt_filter_confirm_btn, click = true)
    private Button mAPFConfirmBtn;

    /*========================================传过来的赛选数据========================================*/

    private String mGender = "";

    /**
     * Like mGender, these start as "" but initData overwrites them with getStringExtra, which
     * gives null for a missing key, so every read goes through TextUtils.isEmpty.
     */
    private String mWorkTime = "";

    private String mBeginTime = "";

    private String mWorkCycle = "";

    private String mIsAuth = "";

    private String mSettlementType = "";

    /*========================================接口返回的基本数据========================================*/

    private Map<String, Object> mJobBasicDataMap;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_all_pt_filter);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Turns off scrollbars on all four grids before any adapter is attached.
        mAPFGenderNeedG.setHaveScrollbar(false);
        mAPFWorkingHoursG.setHaveScrollbar(false);
        mAPFWorkingDateG.setHaveScrollbar(false);
        mAPFWorkingPeriodG.setHaveScrollbar(false);
    }

    @Override
    public void initData() {
        super.initData();
        // 0.接收主页传过来的赛选数据
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra turns the field into null, replacing the "" default.
            mGender = intent.getStringExtra("Gender");
            mWorkTime = intent.getStringExtra("WorkTime");
            mWorkCycle = intent.getStringExtra("WorkCycle");
            mBeginTime = intent.getStringExtra("BeginTime");
            mIsAuth = intent.getStringExtra("IsAuth");
            mSettlementType = intent.getStringExtra("SettlementType");
        }
        // 如果兼职基础信息不为空，就不再从网络中获取
        if (AppConfig.mPtBasicDataMap != null) {
            // Reusing the cached map builds the grids at once and skips both the network request
            // and its loading dialog.
            mJobBasicDataMap = AppConfig.mPtBasicDataMap;
            showFilterInfo();
        } else {
            // 1.请求获取兼职基本数据Api
            requestGetJobBasicData();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.all_pt_filter_close_img:
                finish();
                break;
            // The row click toggles the button, so tapping anywhere on the row acts like tapping
            // the check itself.
            case R.id.all_pt_filter_only_auth_layout:
                // 仅查看认证兼职的布局
                if (mAPFOnlyAuthPt.isChecked()) {
                    mAPFOnlyAuthPt.setChecked(false);
                } else {
                    mAPFOnlyAuthPt.setChecked(true);
                }
                break;
            case R.id.all_pt_filter_only_daily_layout:
                // 仅查看日结兼职的布局
                if (mAPFOnlyDailyPt.isChecked()) {
                    mAPFOnlyDailyPt.setChecked(false);
                } else {
                    mAPFOnlyDailyPt.setChecked(true);
                }
                break;
            case R.id.all_pt_filter_reset_btn:
                // 重置按钮
                if (mFilterGenderAdapter == null) {
                    // Without base data no grid was built, so only the two options are reset.
                    mAPFOnlyAuthPt.setChecked(false);
                    mAPFOnlyDailyPt.setChecked(false);
                    break;
                }
                // 1.职位性别要求的重置
                mGenderModelListNew = CommonUtils.getNewModelList(mGenderModelListInit);
                // Each grid's working list is rebuilt from its Init list and pushed to the
                // adapter, so choices return to the base data's defaults, not to the values that
                // came in through the intent.
                mFilterGenderAdapter.refreshAfterClick(mGenderModelListNew);
                // 2.工作时长的重置
                mWorkHoursListNew = CommonUtils.getNewModelList(mWorkHoursListInit);
                mFilterWorkHoursAdapter.refreshAfterClick(mWorkHoursListNew);
                // 3.工作起始日期的重置
                mWorkDateListNew = CommonUtils.getNewModelList(mWorkDateListInit);
                mFilterWorkDateAdapter.refreshAfterClick(mWorkDateListNew);
                // Restoring the no_limit label makes confirm send an empty BeginTime.
                mAPFWorkingDateT.setText(getString(R.string.no_limit));
                // 4.工作周期的重置
                mWorkPeriodListNew = CommonUtils.getNewModelList(mWorkPeriodListInit);
                mFilterWorkPeriodAdapter.refreshAfterClick(mWorkPeriodListNew);
                // 5.仅查看认证和日结兼职的重置
                mAPFOnlyAuthPt.setChecked(false);
                mAPFOnlyDailyPt.setChecked(false);
                break;
            case R.id.all_pt_filter_confirm_btn:
                // 确定按钮
                intent = new Intent();
                // These keys match the ones initData reads; getChosenData turns each working list
                // into a string, with gender and cycle passing true and hours passing false.
                intent.putExtra("Gender", CommonUtils.getChosenData(mGenderModelListNew, true));
                intent.putExtra("WorkTime", CommonUtils.getChosenData(mWorkHoursListNew, false));
                intent.putExtra("WorkCycle", CommonUtils.getChosenData(mWorkPeriodListNew, true));
                // A label holding a picked "yyyy-MM-dd" string is sent as it is, while the
                // no_limit label is sent as "".
                if (mAPFWorkingDateT.getText().toString().equals(getString(R.string.no_limit))) {
                    intent.putExtra("BeginTime", "");
                } else {
                    intent.putExtra("BeginTime", mAPFWorkingDateT.getText().toString());
                }
                // An unchecked toggle sends "" rather than "0", matching the empty defaults used
                // when no filter is set.
                if (mAPFOnlyAuthPt.isChecked()) {
                    intent.putExtra("IsAuth", "1");
                } else {
                    intent.putExtra("IsAuth", "");
                }
                if (mAPFOnlyDailyPt.isChecked()) {
                    intent.putExtra("SettlementType", "1");
                } else {
                    intent.putExtra("SettlementType", "");
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 显示基本数据
     */
    private void showFilterInfo() {
        // 1.职位性别要求
        mGenderModelListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("genderModelList");
        // The null check below covers a map without this entry, in which case no incoming value is
        // applied.
        mGenderModelListNew = CommonUtils.getNewModelList(mGenderModelListInit);
        // 1.1.如果获取到兼职市场的性别赛选不为空，就赋值
        if (!TextUtils.isEmpty(mGender) && mGenderModelListNew != null) {
            // Clears any default choice, then marks the first entry whose key equals mGender; if
            // no key matches, no entry is left chosen.
            mGenderModelListNew = CommonUtils.clearListChosen(mGenderModelListNew);
            for (int i = 0; i < mGenderModelListNew.size(); i++) {
                if (mGenderModelListNew.get(i).getKey().equals(mGender)) {
                    mGenderModelListNew.get(i).setChosen(true);
                    break;
                }
            }
        }
        mFilterGenderAdapter = new FilterGenderAdapter(AllPtFilterActivity.this, mGenderModelListNew);
        mAPFGenderNeedG.setAdapter(mFilterGenderAdapter);
        mAPFGenderNeedG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice that can be undone. For example, with entries A, B, C and B
                // chosen, clicking C clears all and chooses C, and clicking C again leaves none
                // chosen.
                if (mGenderModelListNew.get(position).isChosen()) {
                    mGenderModelListNew.get(position).setChosen(false);
                } else {
                    mGenderModelListNew = CommonUtils.clearListChosen(mGenderModelListNew);
                    mGenderModelListNew.get(position).setChosen(true);
                }
                mFilterGenderAdapter.refreshAfterClick(mGenderModelListNew);
            }
        });
        // 2.工作时长
        mWorkHoursListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("workingHoursModelList");
        mWorkHoursListNew = CommonUtils.getNewModelList(mWorkHoursListInit);
        // 2.1.获取到兼职市场的工作时长赛选不为空，就赋值
        if (!TextUtils.isEmpty(mWorkTime) && mWorkHoursListNew != null) {
            // Unlike the gender loop, this loop has no break, so every entry whose key equals
            // mWorkTime is marked.
            mWorkHoursListNew = CommonUtils.clearListChosen(mWorkHoursListNew);
            for (int i = 0; i < mWorkHoursListNew.size(); i++) {
                if (mWorkHoursListNew.get(i).getKey().equals(mWorkTime)) {
                    mWorkHoursListNew.get(i).setChosen(true);
                }
            }
        }
        mFilterWorkHoursAdapter = new FilterWorkHoursAdapter(AllPtFilterActivity.this, mWorkHoursListNew);
        mAPFWorkingHoursG.setAdapter(mFilterWorkHoursAdapter);
        mAPFWorkingHoursG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deselecting touches only the clicked entry. Selecting marks it first and then
                // passes the list and the clicked position to CommonUtils.refreshChosen to adjust
                // the other entries.
                if (mWorkHoursListNew.get(position).isChosen()) {
                    mWorkHoursListNew.get(position).setChosen(false);
                } else {
                    mWorkHoursListNew.get(position).setChosen(true);
                    mWorkHoursListNew = CommonUtils.refreshChosen(mWorkHoursListNew, position);
                }
                mFilterWorkHoursAdapter.refreshAfterClick(mWorkHoursListNew);
            }
        });
        // 3.工作起始日期
        mWorkDateListInit = new ArrayList<>();
        // Entry 0 comes from ParserUtils.getExtraFirstModel and entry 1 is the "指定" choice with
        // key "1"; the click listener and the saved-date branch index exactly these two positions.
        mWorkDateListInit.add(ParserUtils.getExtraFirstModel(true));
        BasicDataModel basicDataModel = new BasicDataModel();
        basicDataModel.setKey("1");
        basicDataModel.setValue("指定");
        basicDataModel.setChosen(false);
        mWorkDateListInit.add(basicDataModel);
        mWorkDateListNew = CommonUtils.getNewModelList(mWorkDateListInit);
        // 3.1.如果保存了起始日期
        if (!TextUtils.isEmpty(mBeginTime)) {
            // A date passed in through the intent selects entry 1 and shows that date in place of
            // no_limit.
            mWorkDateListNew.get(0).setChosen(false);
            mWorkDateListNew.get(1).setChosen(true);
            mAPFWorkingDateT.setText(mBeginTime);
        }
        mFilterWorkDateAdapter = new FilterWorkDateAdapter(AllPtFilterActivity.this, mWorkDateListNew);
        mAPFWorkingDateG.setAdapter(mFilterWorkDateAdapter);
        mAPFWorkingDateG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 chooses the first entry and restores the no_limit label, so confirm
                // will send an empty BeginTime.
                if (position == 0) {
                    mWorkDateListNew.get(0).setChosen(true);
                    mWorkDateListNew.get(1).setChosen(false);
                    mFilterWorkDateAdapter.refreshAfterClick(mWorkDateListNew);
                    mAPFWorkingDateT.setText(getString(R.string.no_limit));
                } else {
                    // Any other position opens a year-month-day picker. Entry 1 becomes chosen
                    // only inside onTimeSelect, so if no date is selected the previous state and
                    // label remain.
                    TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY;
                    PickerUtils
                            .alertTimerPicker(AllPtFilterActivity.this, type, 100, 1, new Date(), "yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {
                                @Override
                                public void onTimeSelect(String timeStr) {
                                    mAPFWorkingDateT.setText(timeStr);
                                    mWorkDateListNew.get(0).setChosen(false);
                                    mWorkDateListNew.get(1).setChosen(true);
                                    mFilterWorkDateAdapter.refreshAfterClick(mWorkDateListNew);
                                }
                            });
                }
                // This runs right after the picker is opened, before any date is picked, so for
                // position 1 it redraws the list unchanged; the callback refreshes again after a
                // pick.
                mFilterWorkDateAdapter.refreshAfterClick(mWorkDateListNew);
            }
        });
        // 4.工作周期
        mWorkPeriodListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("workingPeriodModelList");
        // Work-cycle options follow the same pattern as gender: a working list, an incoming value
        // matched by key with a break, and a single-choice listener.
        mWorkPeriodListNew = CommonUtils.getNewModelList(mWorkPeriodListInit);
        // 4.1.获取到兼职市场的工作周期赛选不为空
        if (!TextUtils.isEmpty(mWorkCycle) && mWorkPeriodListNew != null) {
            mWorkPeriodListNew = CommonUtils.clearListChosen(mWorkPeriodListNew);
            for (int i = 0; i < mWorkPeriodListNew.size(); i++) {
                if (mWorkPeriodListNew.get(i).getKey().equals(mWorkCycle)) {
                    mWorkPeriodListNew.get(i).setChosen(true);
                    break;
                }
            }
        }
        mFilterWorkPeriodAdapter = new FilterWorkPeriodAdapter(AllPtFilterActivity.this, mWorkPeriodListNew);
        mAPFWorkingPeriodG.setAdapter(mFilterWorkPeriodAdapter);
        mAPFWorkingPeriodG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle as the gender grid: clicking the chosen entry clears it, and
                // clicking another entry clears all and chooses that one.
                if (mWorkPeriodListNew.get(position).isChosen()) {
                    mWorkPeriodListNew.get(position).setChosen(false);
                } else {
                    mWorkPeriodListNew = CommonUtils.clearListChosen(mWorkPeriodListNew);
                    mWorkPeriodListNew.get(position).setChosen(true);
                }
                mFilterWorkPeriodAdapter.refreshAfterClick(mWorkPeriodListNew);
            }
        });
        // 5.仅查看认证兼职和仅查看日结兼职
        if (!TextUtils.isEmpty(mIsAuth) && mIsAuth.equals("1")) {
            mAPFOnlyAuthPt.setChecked(true);
        }
        if (!TextUtils.isEmpty(mSettlementType) && mSettlementType.equals("1")) {
            mAPFOnlyDailyPt.setChecked(true);
        }
    }

    /**
     * 请求获取兼职队列市场基础数据
     */
    private void requestGetJobBasicData() {
        // Without a network the method toasts and returns before showing the dialog, so no grid is
        // built and reset falls back to clearing the two toggles.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            // 显示加载进度条
            LoadingDialog.show(this);
            // The JSON body carries only the ApiKey field and is sent as a JSON post to the
            // SearchBasicJob URL from CommonUtils.getRequestUrl.
            HttpParams httpParams = new HttpParams();
            httpParams.putJsonParams(jsonObject.toString());
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchBasicJob"), httpParams, new HttpCallback() {
                        @Override
                        public void onSuccess(String t) {
                            KJLoger.debug("=====onSuccess:" + t);
                            mJobBasicDataMap = ParserUtils.parsePtBasicData(t);
                            // Only ApiState "100" builds the grids; any other state shows the
                            // server's ApiMsg and leaves the grids empty.
                            if ("100".equals(mJobBasicDataMap.get("ApiState").toString())) {
                                showFilterInfo();
                            } else {
                                CommonUtils.showShortToast(AllPtFilterActivity.this, mJobBasicDataMap.get("ApiMsg").toString());
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Dismisses the loading dialog shown just before the request was sent.
                            KJLoger.debug("=====onFinish:");
                            // 隐藏加载进度条
                            LoadingDialog.dismiss(AllPtFilterActivity.this);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                            // A failed request shows a generic server message and leaves the grids
                            // unbuilt, as with a non-"100" state.
                            CommonUtils.showShortToast(AllPtFilterActivity.this, getString(R.string.server_exception_prompt));
                        }
                    }
            );
        } catch (JSONException e) {
            // A JSONException here means the request was never sent, and no dialog or toast is
            // shown.
            e.printStackTrace();
        }
    }

}
