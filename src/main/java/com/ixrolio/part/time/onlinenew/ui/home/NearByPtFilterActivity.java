/*
 * Shows a filter page with three grids (gender, working hours and job type), built from the shared
 * basic-data map and preset from the Gender, WorkTime and JobType strings the caller passes in.
 * Each grid has a baseline list read from the map and a working list that clicks change and the
 * adapter redraws. Reset rebuilds the working lists from the baselines. Confirm turns each working
 * list into a value through CommonUtils.getChosenData and returns the three under the same extra
 * keys. Close finishes without setting a result.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.FilterGenderAdapter;
import com.ixrolio.part.time.onlinenew.adapter.FilterPtTypeAdapter;
import com.ixrolio.part.time.onlinenew.adapter.FilterWorkHoursAdapter;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * @Desc: 兼职筛选页的Activity
 */
public class NearByPtFilterActivity extends KJActivity {

    @BindView(id = R.id.nearby_pt_filter_gender_need_grid)
    private MyGridView mNPFGenderNeedG;

    @BindView(id = R.id.nearby_pt_filter_working_hours_grid)
    private MyGridView mNPFWorkingHoursG;

    @BindView(id = R.id.nearby_pt_filter_pt_type_grid)
    private MyGridView mNPFPtTypeG;

    @BindView(id = R.id.nearby_pt_filter_reset_btn, click = true)
    private Button mNPFResetBtn;

    @BindView(id = R.id.nearby_pt_filter_confirm_btn, click = true)
    private Button mNPFConfirmBtn;

    @BindView(click = true, id = R.id.nearby_pt_filter_close_img)
    private ImageView mNPFCloseImg;

    /**
     * These are the incoming preset keys. getStringExtra can replace the empty defaults with null,
     * and the TextUtils.isEmpty checks treat null the same as empty.
     */
    private String mGender = "";
    private String mWorkTime = "";
    private String mJobType = "";
    private Map<String, Object> mJobBasicDataMap;

    /**
     * Init lists are the baselines taken from the map and used again on reset. New lists are what
     * the grids show and what clicks edit. Item listeners read the New fields at click time, so
     * after a reset or a clearListChosen call they work on whichever list the field now holds.
     */
    private List<BasicDataModel> mGenderModelListInit;
    private List<BasicDataModel> mGenderModelListNew;

    private List<BasicDataModel> mWorkHoursListInit;
    private List<BasicDataModel> mWorkHoursListNew;

    private List<BasicDataModel> mPtTypeListInit;
    private List<BasicDataModel> mPtTypeListNew;

    private FilterGenderAdapter mFilterGenderAdapter;
    private FilterWorkHoursAdapter mFilterWorkHoursAdapter;
    private FilterPtTypeAdapter mFilterPtTypeAdapter;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_nearby_pt_filter);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mNPFGenderNeedG.setHaveScrollbar(false);
        mNPFWorkingHoursG.setHaveScrollbar(false);
        mNPFPtTypeG.setHaveScrollbar(false);
    }


    @Override
    public void initData() {
        super.initData();
        // The extras use the same three keys that confirm writes back, so a caller can pass the
        // last result in to preset the grids.
        Intent intent = getIntent();
        if (intent != null) {
            mGender = intent.getStringExtra("Gender");
            mWorkTime = intent.getStringExtra("WorkTime");
            mJobType = intent.getStringExtra("JobType");
        }
        // showFilterInfo runs only when the shared basic data map is present. Otherwise the lists
        // and adapters stay null: reset does nothing and confirm sends empty choices.
        if (AppConfig.mPtBasicDataMap != null) {
            mJobBasicDataMap = AppConfig.mPtBasicDataMap;
            showFilterInfo();
        }

    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            //清空
            case R.id.nearby_pt_filter_reset_btn:
                // Reset rebuilds all three lists from their Init baselines and redraws them, but
                // returns nothing and keeps the page open. Without base data there is nothing to
                // reset.
                if (mFilterGenderAdapter == null) {
                    break;
                }
                // Each working list is replaced by a fresh one from its baseline and handed to its
                // adapter, so the listeners, the grid and confirm all use the replaced list.
                mGenderModelListNew = CommonUtils.getNewModelList(mGenderModelListInit);
                mFilterGenderAdapter.refreshAfterClick(mGenderModelListNew);
                mWorkHoursListNew = CommonUtils.getNewModelList(mWorkHoursListInit);
                mFilterWorkHoursAdapter.refreshAfterClick(mWorkHoursListNew);
                mPtTypeListNew = CommonUtils.getNewModelList(mPtTypeListInit);
                mFilterPtTypeAdapter.refreshAfterClick(mPtTypeListNew);
                break;
            //完成
            case R.id.nearby_pt_filter_confirm_btn:
                Intent intent = new Intent();
                //负责向上个页面传值
                intent.putExtra("Gender", CommonUtils.getChosenData(mGenderModelListNew, true));
                // Gender is read with true and the other two with false. What the flag changes is
                // decided inside CommonUtils.getChosenData.
                intent.putExtra("WorkTime", CommonUtils.getChosenData(mWorkHoursListNew, false));
                intent.putExtra("JobType", CommonUtils.getChosenData(mPtTypeListNew, false));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.nearby_pt_filter_close_img:
                // Finishing without setResult leaves the platform default RESULT_CANCELED, so no
                // filter extras reach the caller.
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 描   述：显示筛选信息
     */
    private void showFilterInfo() {

        //性别要求
        mGenderModelListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("genderModelList");
        // The working list comes from the same getNewModelList call that reset uses, so the first
        // state and the reset state match before the preset below is applied.
        mGenderModelListNew = CommonUtils.getNewModelList(mGenderModelListInit);
        // With a preset, all marks are cleared first and then only the first item whose key equals
        // mGender is chosen. If no key matches, the grid starts with nothing chosen. A null list
        // skips this step, and the adapter is given null.
        if (!TextUtils.isEmpty(mGender) && mGenderModelListNew != null) {
            mGenderModelListNew = CommonUtils.clearListChosen(mGenderModelListNew);
            for (int i = 0; i < mGenderModelListNew.size(); i++) {
                if (mGenderModelListNew.get(i).getKey().equals(mGender)) {
                    mGenderModelListNew.get(i).setChosen(true);
                    break;
                }
            }
        }
        mFilterGenderAdapter = new FilterGenderAdapter(this, mGenderModelListNew);
        mNPFGenderNeedG.setAdapter(mFilterGenderAdapter);
        mNPFGenderNeedG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is a single choice that can be undone. Clicking the chosen item unchecks it
                // and leaves none chosen. Clicking another item clears all marks and then checks
                // that one. Example: with item 0 chosen, clicking item 2 leaves only 2 chosen, and
                // clicking 2 again leaves none.
                if (mGenderModelListNew.get(position).isChosen()) {
                    mGenderModelListNew.get(position).setChosen(false);
                } else {
                    mGenderModelListNew = CommonUtils.clearListChosen(mGenderModelListNew);
                    mGenderModelListNew.get(position).setChosen(true);
                }
                mFilterGenderAdapter.refreshAfterClick(mGenderModelListNew);
            }
        });

        //工作时间
        mWorkHoursListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("workingHoursModelList");
        mWorkHoursListNew = CommonUtils.getNewModelList(mWorkHoursListInit);
        // Unlike the gender preset there is no break, so every item whose key equals mWorkTime is
        // chosen.
        if (!TextUtils.isEmpty(mWorkTime) && mWorkHoursListNew != null) {
            mWorkHoursListNew = CommonUtils.clearListChosen(mWorkHoursListNew);
            for (int i = 0; i < mWorkHoursListNew.size(); i++) {
                if (mWorkHoursListNew.get(i).getKey().equals(mWorkTime)) {
                    mWorkHoursListNew.get(i).setChosen(true);
                }

            }
        }
        mFilterWorkHoursAdapter = new FilterWorkHoursAdapter(this, mWorkHoursListNew);
        mNPFWorkingHoursG.setAdapter(mFilterWorkHoursAdapter);
        mNPFWorkingHoursG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Unchecking touches only the clicked item. Checking sets the item first and then
                // passes the list and position to CommonUtils.refreshChosen, whose result replaces
                // the working list, so any effect on other items comes from there.
                if (mWorkHoursListNew.get(position).isChosen()) {
                    mWorkHoursListNew.get(position).setChosen(false);
                } else {
                    mWorkHoursListNew.get(position).setChosen(true);
                    mWorkHoursListNew = CommonUtils.refreshChosen(mWorkHoursListNew, position);
                }
                mFilterWorkHoursAdapter.refreshAfterClick(mWorkHoursListNew);
            }
        });

        //职位类型
        mPtTypeListInit = (ArrayList<BasicDataModel>) mJobBasicDataMap.get("ptTypeModelList");
        mPtTypeListNew = CommonUtils.getNewModelList(mPtTypeListInit);
        // The preset works like the working-hours one: all marks are cleared, then every item with
        // a key equal to mJobType is chosen.
        if (!TextUtils.isEmpty(mJobType) && mPtTypeListNew != null) {
            mPtTypeListNew = CommonUtils.clearListChosen(mPtTypeListNew);
            for (int i = 0; i < mPtTypeListNew.size(); i++) {
                if (mPtTypeListNew.get(i).getKey().equals(mJobType)) {
                    mPtTypeListNew.get(i).setChosen(true);
                }
            }
        }
        mFilterPtTypeAdapter = new FilterPtTypeAdapter(this, mPtTypeListNew);
        mNPFPtTypeG.setAdapter(mFilterPtTypeAdapter);
        mNPFPtTypeG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks here only flip the clicked item and never clear the others, so several
                // job types can be chosen at once. For example, clicking item 1 and then item 3
                // leaves both chosen.
                if (mPtTypeListNew.get(position).isChosen()) {
                    mPtTypeListNew.get(position).setChosen(false);
                } else {
                    mPtTypeListNew.get(position).setChosen(true);
                }
                mFilterPtTypeAdapter.refreshAfterClick(mPtTypeListNew);
            }
        });

    }
}
