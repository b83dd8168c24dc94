/*
 * Lets the signed-in user view and edit their job intention: part-time types, work areas, a weekly
 * grid of time slots and a free-text remark of up to 140 characters. initData reads an optional
 * CityName extra and calls requestJobIntentAndData, which posts to SearchJobIntentionAndInit. On
 * ApiState "100" it stores the parsed map and passes it to showJobIntentInfo, which builds both
 * grids, fills the 21 slot checkboxes and the remark. Taps toggle choices locally. Confirm
 * validates the remark length and type count, then requestSetJobIntent posts everything to
 * JobIntention and closes the page on success. Reset rebuilds the form from the stored load
 * results.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.JobIntentAreaAdapter;
import com.ixrolio.part.time.onlinenew.adapter.JobIntentPtTypeAdapter;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;
import org.kymjs.kjframe.widget.MyGridView;

public class JobIntentSetActivity extends TitleBarActivity {
    /**
     * Grid of part-time type options; each item is a BasicDataModel whose chosen flag is flipped
     * by the item click listener set up in showJobIntentInfo.
     */
    @BindView(id = R.id.job_intent_pt_type_grid_view)
    private MyGridView mJIPtTypeGrid;
    @BindView(id = R.id.job_intent_job_area_grid_view)
    private MyGridView mJIJobAreaGrid;
    /**
     * The slot checkboxes form a seven-by-three matrix: the number word is the day index, one to
     * seven, and the letter picks the slot. refreshTimeLayout reads them from keys WeekXY, where Y
     * is 1 for M, 2 for A and 3 for N, and requestSetJobIntent sends them back under the same
     * keys.
     */
    @BindView(id = R.id.job_intent_time_one_a_check)
    private CheckBox mJIOneACheck;
    @BindView(id = R.id.job_intent_time_one_m_check)
    private CheckBox mJIOneMCheck;
    @BindView(id = R.id.job_intent_time_one_n_check)
    private CheckBox mJIOneNCheck;
    /**
     * Each slot checkbox sits in a FrameLayout bound with click = true, so a tap anywhere on the
     * cell reaches widgetClick, which flips the matching checkbox through switchCheckStatus.
     */
    @BindView(id = R.id.job_intent_time_one_a_layout, click = true)
    private FrameLayout mJIOneALayout;
    @BindView(id = R.id.job_intent_time_one_m_layout, click = true)
    private FrameLayout mJIOneMLayout;
    @BindView(id = R.id.job_intent_time_one_n_layout, click = true)
    private FrameLayout mJIOneNLayout;
    @BindView(id = R.id.job_intent_time_two_a_check)
    private CheckBox mJITwoACheck;
    @BindView(id = R.id.job_intent_time_two_m_check)
    private CheckBox mJITwoMCheck;
    @BindView(id = R.id.job_intent_time_two_n_check)
    private CheckBox mJITwoNCheck;
    @BindView(id = R.id.job_intent_time_two_a_layout, click = true)
    private FrameLayout mJITwoALayout;
    @BindView(id = R.id.job_intent_time_two_m_layout, click = true)
    private FrameLayout mJITwoMLayout;
    @BindView(id = R.id.job_intent_time_two_n_layout, click = true)
    private FrameLayout mJITwoNLayout;
    @BindView(id = R.id.job_intent_time_three_a_check)
    private CheckBox mJIThreeACheck;
    @BindView(id = R.id.job_intent_time_three_m_check)
    private CheckBox mJIThreeMCheck;
    @BindView(id = R.id.job_intent_time_three_n_check)
    private CheckBox mJIThreeNCheck;
    @BindView(id = R.id.job_intent_time_three_a_layout, click = true)
    private FrameLayout mJIThreeALayout;
    @BindView(id = R.id.job_intent_time_three_m_layout, click = true)
    private FrameLayout mJIThreeMLayout;
    @BindView(id = R.id.job_intent_time_three_n_layout, click = true)
    private FrameLayout mJIThreeNLayout;
    @BindView(id = R.id.job_intent_time_four_a_check)
    private CheckBox mJIFourACheck;
    @BindView(id = R.id.job_intent_time_four_m_check)
    private CheckBox mJIFourMCheck;
    @BindView(id = R.id.job_intent_time_four_n_check)
    private CheckBox mJIFourNCheck;
    @BindView(id = R.id.job_intent_time_four_a_layout, click = true)
    private FrameLayout mJIFourALayout;
    @BindView(id = R.id.job_intent_time_four_m_layout, click = true)
    private FrameLayout mJIFourMLayout;
    @BindView(id = R.id.job_intent_time_four_n_layout, click = true)
    private FrameLayout mJIFourNLayout;
    @BindView(id = R.id.job_intent_time_five_a_check)
    private CheckBox mJIFiveACheck;
    @BindView(id = R.id.job_intent_time_five_m_check)
    private CheckBox mJIFiveMCheck;
    @BindView(id = R.id.job_intent_time_five_n_check)
    private CheckBox mJIFiveNCheck;
    @BindView(id = R.id.job_intent_time_five_a_layout, click = true)
    private FrameLayout mJIFiveALayout;
    @BindView(id = R.id.job_intent_time_five_m_layout, click = true)
    private FrameLayout mJIFiveMLayout;
    @BindView(id = R.id.job_intent_time_five_n_layout, click = true)
    private FrameLayout mJIFiveNLayout;
    @BindView(id = R.id.job_intent_time_six_a_check)
    private CheckBox mJISixACheck;
    @BindView(id = R.id.job_intent_time_six_m_check)
    private CheckBox mJISixMCheck;
    @BindView(id = R.id.job_intent_time_six_n_check)
    private CheckBox mJISixNCheck;
    @BindView(id = R.id.job_intent_time_six_a_layout, click = true)
    private FrameLayout mJISixALayout;
    @BindView(id = R.id.job_intent_time_six_m_layout, click = true)
    private FrameLayout mJISixMLayout;
    @BindView(id = R.id.job_intent_time_six_n_layout, click = true)
    private FrameLayout mJISixNLayout;
    @BindView(id = R.id.job_intent_time_seven_a_check)
    private CheckBox mJISevenACheck;
    @BindView(id = R.id.job_intent_time_seven_m_check)
    private CheckBox mJISevenMCheck;
    @BindView(id = R.id.job_intent_time_seven_n_check)
    private CheckBox mJISevenNCheck;
    @BindView(id = R.id.job_intent_time_seven_a_layout, click = true)
    private FrameLayout mJISevenALayout;
    @BindView(id = R.id.job_intent_time_seven_m_layout, click = true)
    private FrameLayout mJISevenMLayout;
    @BindView(id = R.id.job_intent_time_seven_n_layout, click = true)
    private FrameLayout mJISevenNLayout;
    /**
     * Remark input; its text watcher keeps the counter below it in step with each edit.
     */
    @BindView(id = R.id.job_intent_others_edit)
    private EditText mJIOthersEdit;
    @BindView(id = R.id.job_intent_others_words_num)
    private TextView mJIOthersWordsNum;
    @BindView(id = R.id.job_intent_reset_btn, click = true)
    private Button mJIResetBtn;
    @BindView(id = R.id.job_intent_confirm_btn, click = true)
    private Button mJIConfirmBtn;
    @BindView(id = R.id.job_intent_set_scroll)
    private ScrollView mJIScroll;
    /**
     * Type options as loaded, with saved keys marked chosen; reset rebuilds the working list from
     * it. It stays null until a load succeeds, which is why reset checks it first.
     */
    private List<BasicDataModel> mPtTypeModelListInit;
    /**
     * Working type list that the grid shows and the click listener edits; confirmIntent reads its
     * chosen items.
     */
    private List<BasicDataModel> mPtTypeModelList;
    /**
     * Area options as loaded, marked the same way; reset uses it like the type init list.
     */
    private List<BasicDataModel> mPtWorkAreaModelListInit;
    /**
     * Working area list shown by the area grid and read by confirmIntent.
     */
    private List<BasicDataModel> mPtWorkAreaModelList;
    private JobIntentPtTypeAdapter mJobIntentPtTypeAdapter;
    private JobIntentAreaAdapter mJobIntentAreaAdapter;
    /**
     * Whole parsed response of the last successful load, kept so reset can restore the time
     * checkboxes from the WeekXY values.
     */
    private Map<String, Object> mJobIntentMap;
    /**
     * City sent with the load request; it stays empty when the extra is null or empty.
     */
    private String mCityName = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_job_intent_set);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the title on every start, so it is applied again whenever the activity returns to
        // the foreground.
        mTvTitle.setText(getString(R.string.job_intent_set));
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // A null and an empty extra both map to "", so the JSON body always holds a string for
            // CityName.
            mCityName = TextUtils.isEmpty(intent.getStringExtra("CityName")) ? "" : intent.getStringExtra("CityName");
        }
        mJIPtTypeGrid.setHaveScrollbar(false);
        mJIJobAreaGrid.setHaveScrollbar(false);
        // The request is asynchronous: the grids stay empty until onSuccess calls
        // showJobIntentInfo, and nothing is shown if there is no network or the request fails.
        requestJobIntentAndData();
        mJIOthersEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so spaces count. For example, 20 typed characters
                // show 140 - 20 = 120 remaining.
                String text = s.toString();
                int len = text.length();
                mJIOthersWordsNum.setText("还可以输入" + (140-len) + "字");
            }
        });
    }

    /**
     * Flips a checkbox's state; shared by all 21 slot-cell cases in widgetClick.
     */
    private void switchCheckStatus(CheckBox checkBox) {
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.job_intent_confirm_btn:
                confirmIntent();
                break;
            case R.id.job_intent_reset_btn:
                // Reset rebuilds each working list from its init list and hands it to the adapter.
                // The null checks skip a grid whose load never succeeded.
                if (mPtTypeModelListInit != null) {
                    mPtTypeModelList = CommonUtils.getNewModelList(mPtTypeModelListInit);
                    mJobIntentPtTypeAdapter.refreshAfterClick(mPtTypeModelList);
                }
                if (mPtWorkAreaModelListInit != null) {
                    mPtWorkAreaModelList = CommonUtils.getNewModelList(mPtWorkAreaModelListInit);
                    mJobIntentAreaAdapter.refreshAfterClick(mPtWorkAreaModelList);
                }

                // Restores all 21 slot checkboxes to the loaded values, overwriting any taps made
                // since loading.
                if (mJobIntentMap != null) {
                    refreshTimeLayout(mJobIntentMap);
                }
                // The remark is cleared to empty rather than reloaded from the map, and the
                // counter is set straight to the full 140.
                mJIOthersEdit.setText("");
                mJIOthersWordsNum.setText("还可以输入140字");
                // Returns the form to its top after reset.
                mJIScroll.scrollTo(0, 0);
                break;
            case R.id.job_intent_time_five_a_layout:
                switchCheckStatus(mJIFiveACheck);
                break;
            case R.id.job_intent_time_five_m_layout:
                switchCheckStatus(mJIFiveMCheck);
                break;
            case R.id.job_intent_time_five_n_layout:
                switchCheckStatus(mJIFiveNCheck);
                break;
            case R.id.job_intent_time_four_a_layout:
                switchCheckStatus(mJIFourACheck);
                break;
            case R.id.job_intent_time_four_m_layout:
                switchCheckStatus(mJIFourMCheck);
                break;
            case R.id.job_intent_time_four_n_layout:
                switchCheckStatus(mJIFourNCheck);
                break;
            case R.id.job_intent_time_one_a_layout:
                switchCheckStatus(mJIOneACheck);
                break;
            case R.id.job_intent_time_one_m_layout:
                switchCheckStatus(mJIOneMCheck);
                break;
            case R.id.job_intent_time_one_n_layout:
                switchCheckStatus(mJIOneNCheck);
                break;
            case R.id.job_intent_time_seven_a_layout:
                switchCheckStatus(mJISevenACheck);
                break;
            case R.id.job_intent_time_seven_m_layout:
                switchCheckStatus(mJISevenMCheck);
                break;
            case R.id.job_intent_time_seven_n_layout:
                switchCheckStatus(mJISevenNCheck);
                break;
            case R.id.job_intent_time_six_a_layout:
                switchCheckStatus(mJISixACheck);
                break;
            case R.id.job_intent_time_six_m_layout:
                switchCheckStatus(mJISixMCheck);
                break;
            case R.id.job_intent_time_six_n_layout:
                switchCheckStatus(mJISixNCheck);
                break;
            case R.id.job_intent_time_three_a_layout:
                switchCheckStatus(mJIThreeACheck);
                break;
            case R.id.job_intent_time_three_m_layout:
                switchCheckStatus(mJIThreeMCheck);
                break;
            case R.id.job_intent_time_three_n_layout:
                switchCheckStatus(mJIThreeNCheck);
                break;
            case R.id.job_intent_time_two_a_layout:
                switchCheckStatus(mJITwoACheck);
                break;
            case R.id.job_intent_time_two_m_layout:
                switchCheckStatus(mJITwoMCheck);
                break;
            case R.id.job_intent_time_two_n_layout:
                switchCheckStatus(mJITwoNCheck);
                break;
            default:
                break;
        }
    }

    private void confirmIntent() {
        // Trimmed before the length check, so surrounding spaces do not count toward the 140 limit
        // here even though the live counter counts them. For example, 138 characters plus 5
        // trailing spaces pass.
        String remark = mJIOthersEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(remark) && remark.length() > 140) {
            CommonUtils.showShortToast(getApplicationContext(), "输入的内容最大不超过140个字符");
            return;
        }
        // More than four chosen types blocks the submit with a toast; the area list has no count
        // check here.
        if (isOutTypeNumLimit(mPtTypeModelList)) {
            CommonUtils.showShortToast(getApplicationContext(), "最多可选择4项兼职类型");
            return;
        }
        // Chosen keys are joined by CommonUtils.getChosenData, or sent as "" when a list is null
        // or empty. Each checkbox becomes 1 or 0, passed per day in M, A, N order to match
        // requestSetJobIntent's parameter order.
        requestSetJobIntent(mPtTypeModelList != null && mPtTypeModelList.size() > 0 ? CommonUtils.getChosenData(mPtTypeModelList,false) : ""
                , mPtWorkAreaModelList != null && mPtWorkAreaModelList.size() > 0 ? CommonUtils.getChosenData(mPtWorkAreaModelList,false) : "",
                mJIOneMCheck.isChecked() ? 1 : 0,
                mJIOneACheck.isChecked() ? 1 : 0,
                mJIOneNCheck.isChecked() ? 1 : 0,
                mJITwoMCheck.isChecked() ? 1 : 0,
                mJITwoACheck.isChecked() ? 1 : 0,
                mJITwoNCheck.isChecked() ? 1 : 0,
                mJIThreeMCheck.isChecked() ? 1 : 0,
                mJIThreeACheck.isChecked() ? 1 : 0,
                mJIThreeNCheck.isChecked() ? 1 : 0,
                mJIFourMCheck.isChecked() ? 1 : 0,
                mJIFourACheck.isChecked() ? 1 : 0,
                mJIFourNCheck.isChecked() ? 1 : 0,
                mJIFiveMCheck.isChecked() ? 1 : 0,
                mJIFiveACheck.isChecked() ? 1 : 0,
                mJIFiveNCheck.isChecked() ? 1 : 0,
                mJISixMCheck.isChecked() ? 1 : 0,
                mJISixACheck.isChecked() ? 1 : 0,
                mJISixNCheck.isChecked() ? 1 : 0,
                mJISevenMCheck.isChecked() ? 1 : 0,
                mJISevenACheck.isChecked() ? 1 : 0,
                mJISevenNCheck.isChecked() ? 1 : 0,
                remark);
    }

    /**
     * Counts chosen items and stops as soon as the count passes 4. With ten items of which the
     * 2nd, 4th, 5th, 7th and 9th are chosen, the loop returns true at index 8. Four chosen, or a
     * null or empty list, returns false.
     */
    private boolean isOutTypeNumLimit(List<BasicDataModel> modelList) {
        int number = 0;
        boolean isLimit = false;
        if (modelList != null && modelList.size() > 0) {
            for (int i = 0; i < modelList.size(); i++) {
                if (modelList.get(i).isChosen()) {
                    number++;
                }

                if (number > 4) {
                    isLimit = true;
                    break;
                }
            }
        }

        return isLimit;
    }

    /**
     * Marks as chosen every item whose key appears in the comma-separated initStr. When modelList
     * is non-null, that same list and its items are changed and returned; a new empty list comes
     * back only for null. For example, "3,7" marks the items keyed "3" and "7"; keys not in the
     * list are ignored, and an empty initStr marks nothing. Items are never set unchosen here.
     */
    private List<BasicDataModel> getModelListInit(String initStr, List<BasicDataModel> modelList) {
        List<BasicDataModel> modelListTemp = new ArrayList<>();
        if (modelList != null) {
            modelListTemp = modelList;
            if (!TextUtils.isEmpty(initStr)) {
                String[] init = initStr.split(",");

                // Compares every item with every saved key by exact string equality, so a key with
                // spaces around it, such as " 7", matches nothing.
                for (int j = 0; j < modelListTemp.size(); j++) {
                    for (int i = 0; i < init.length; i++) {
                        if (init[i].equals(modelListTemp.get(j).getKey())) {
                            modelListTemp.get(j).setChosen(true);
                        }
                    }
                }
            }
        }

        return modelListTemp;
    }

    private void showJobIntentInfo(Map<String, Object> map) {
        // JobType and JobArea hold the saved keys; the option lists come from the same parsed map
        // under ptTypeModelList and areaModelList. The init list is built first because the
        // working list and reset both derive from it.
        mPtTypeModelListInit = getModelListInit(map.get("JobType").toString(), (List<BasicDataModel>) map.get("ptTypeModelList"));
        mPtTypeModelList = CommonUtils.getNewModelList(mPtTypeModelListInit);
        mJobIntentPtTypeAdapter = new JobIntentPtTypeAdapter(this, mPtTypeModelList);
        mJIPtTypeGrid.setAdapter(mJobIntentPtTypeAdapter);
        mJIPtTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A type tap only toggles the item; the four-item limit is enforced later, in
                // confirmIntent.
                if (mPtTypeModelList.get(position).isChosen()) {
                    mPtTypeModelList.get(position).setChosen(false);
                } else {
                    mPtTypeModelList.get(position).setChosen(true);
                }
                mJobIntentPtTypeAdapter.refreshAfterClick(mPtTypeModelList);
            }
        });
        mPtWorkAreaModelListInit = getModelListInit(map.get("JobArea").toString(), (List<BasicDataModel>) map.get("areaModelList"));
        mPtWorkAreaModelList = CommonUtils.getNewModelList(mPtWorkAreaModelListInit);
        mJobIntentAreaAdapter = new JobIntentAreaAdapter(this, mPtWorkAreaModelList);
        mJIJobAreaGrid.setAdapter(mJobIntentAreaAdapter);
        mJIJobAreaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chosen area unchooses it and nothing else changes.
                if (mPtWorkAreaModelList.get(position).isChosen()) {
                    mPtWorkAreaModelList.get(position).setChosen(false);
                } else {
                    mPtWorkAreaModelList.get(position).setChosen(true);
                    // When an area is chosen, the list and clicked position go through
                    // CommonUtils.refreshChosen, and the returned list replaces the working list
                    // before the adapter refresh.
                    mPtWorkAreaModelList = CommonUtils.refreshChosen(mPtWorkAreaModelList, position);
                }
                mJobIntentAreaAdapter.refreshAfterClick(mPtWorkAreaModelList);
            }
        });
        // The time slots and remark are filled after both grids, from the same response map.
        refreshTimeLayout(map);
        String remark = map.get("Remark").toString();
        // An empty saved remark leaves the input untouched; otherwise the cursor is placed after
        // the loaded text.
        if (!TextUtils.isEmpty(remark)) {
            mJIOthersEdit.setText(remark);
            mJIOthersEdit.setSelection(remark.length());
        }
    }

    /**
     * Each WeekXY value is parsed as an integer; only exactly 1 checks the box, and any other
     * number unchecks it. Every one of the 21 boxes is set on each call, which is what lets reset
     * undo taps.
     */
    private void refreshTimeLayout(Map<String, Object> map) {
        if (Integer.parseInt(map.get("Week11").toString()) == 1) {
            mJIOneMCheck.setChecked(true);
        } else {
            mJIOneMCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week21").toString()) == 1) {
            mJITwoMCheck.setChecked(true);
        } else {
            mJITwoMCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week31").toString()) == 1) {
            mJIThreeMCheck.setChecked(true);
        } else {
            mJIThreeMCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week41").toString()) == 1) {
            mJIFourMCheck.setChecked(true);
        } else {
            mJIFourMCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week51").toString()) == 1) {
            mJIFiveMCheck.setChecked(true);
        } else {
            mJIFiveMCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week61").toString()) == 1) {
            mJISixMCheck.setChecked(true);
        } else {
            mJISixMCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week71").toString()) == 1) {
            mJISevenMCheck.setChecked(true);
        } else {
            mJISevenMCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week12").toString()) == 1) {
            mJIOneACheck.setChecked(true);
        } else {
            mJIOneACheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week22").toString()) == 1) {
            mJITwoACheck.setChecked(true);
        } else {
            mJITwoACheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week32").toString()) == 1) {
            mJIThreeACheck.setChecked(true);
        } else {
            mJIThreeACheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week42").toString()) == 1) {
            mJIFourACheck.setChecked(true);
        } else {
            mJIFourACheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week52").toString()) == 1) {
            mJIFiveACheck.setChecked(true);
        } else {
            mJIFiveACheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week62").toString()) == 1) {
            mJISixACheck.setChecked(true);
        } else {
            mJISixACheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week72").toString()) == 1) {
            mJISevenACheck.setChecked(true);
        } else {
            mJISevenACheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week13").toString()) == 1) {
            mJIOneNCheck.setChecked(true);
        } else {
            mJIOneNCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week23").toString()) == 1) {
            mJITwoNCheck.setChecked(true);
        } else {
            mJITwoNCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week33").toString()) == 1) {
            mJIThreeNCheck.setChecked(true);
        } else {
            mJIThreeNCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week43").toString()) == 1) {
            mJIFourNCheck.setChecked(true);
        } else {
            mJIFourNCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week53").toString()) == 1) {
            mJIFiveNCheck.setChecked(true);
        } else {
            mJIFiveNCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week63").toString()) == 1) {
            mJISixNCheck.setChecked(true);
        } else {
            mJISixNCheck.setChecked(false);
        }
        if (Integer.parseInt(map.get("Week73").toString()) == 1) {
            mJISevenNCheck.setChecked(true);
        } else {
            mJISevenNCheck.setChecked(false);
        }
    }

    private void requestJobIntentAndData() {
        // Without a network the user only gets a toast: no dialog is shown and no request is sent.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        // Body of the load request: user identity, city, device type "1", token and API key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("CityName", mCityName);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");

            // The loading dialog is shown only after the JSON body is built, so a JSONException
            // leaves no dialog open. onFinish dismisses it after success or failure.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            // The request body carries the token and API key, so it is not logged
            KJLoger.debug("=====requestJobIntentAndData");
            RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchJobIntentionAndInit"), params, new HttpCallback() {
                @Override
                public void onSuccess(String success) {
                    KJLoger.debug("=====onSuccess:" + success);
                    // ApiState "100" is the only state treated as success; the map is stored
                    // before the form is filled.
                    Map map = ParserUtils.parseGetJobIntentAndData(success);
                    String apiState = map.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        mJobIntentMap = map;
                        showJobIntentInfo(map);
                    } else {
                        // Any other state, with its ApiMsg, is handed to
                        // CommonUtils.dealWithFailureState.
                        CommonUtils.dealWithFailureState(JobIntentSetActivity.this, apiState, map.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(JobIntentSetActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // A transport failure logs the error number and message and shows the generic
                    // server prompt; the form stays as it was.
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    CommonUtils.showShortToast(getApplicationContext(), getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the edited intention. The per-day arguments come in M, A, N order and map to WeekX1,
     * WeekX2 and WeekX3; for example, threeA becomes Week32.
     */
    private void requestSetJobIntent(String jobType, String jobArea, int oneM, int oneA, int oneN, int twoM,
                                     int twoA, int twoN, int threeM, int threeA, int threeN, int fourM, int fourA,
                                     int fourN, int fiveM, int fiveA, int fiveN, int sixM, int sixA, int sixN,
                                     int sevenM, int sevenA, int sevenN, String remark) {
        // Same network guard as the load: a toast, and neither a request nor a dialog.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("JobType", jobType);
            jsonObject.put("JobArea", jobArea);
            jsonObject.put("Week11", oneM);
            jsonObject.put("Week12", oneA);
            jsonObject.put("Week13", oneN);
            jsonObject.put("Week21", twoM);
            jsonObject.put("Week22", twoA);
            jsonObject.put("Week23", twoN);
            jsonObject.put("Week31", threeM);
            jsonObject.put("Week32", threeA);
            jsonObject.put("Week33", threeN);
            jsonObject.put("Week41", fourM);
            jsonObject.put("Week42", fourA);
            jsonObject.put("Week43", fourN);
            jsonObject.put("Week51", fiveM);
            jsonObject.put("Week52", fiveA);
            jsonObject.put("Week53", fiveN);
            jsonObject.put("Week61", sixM);
            jsonObject.put("Week62", sixA);
            jsonObject.put("Week63", sixN);
            jsonObject.put("Week71", sevenM);
            jsonObject.put("Week72", sevenA);
            jsonObject.put("Week73", sevenN);
            jsonObject.put("Remark", remark);
            // Device type, token and API key are sent exactly as in the load request.
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");

            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            // The request body carries the token and API key, so it is not logged
            KJLoger.debug("=====requestSetJobIntent");
            // Posts to the JobIntention endpoint with the same callback pattern as the load
            // request.
            RxVolley.jsonPost(CommonUtils.getRequestUrl("JobIntention"), params, new HttpCallback() {
                @Override
                public void onSuccess(String success) {
                    KJLoger.debug("=====onSuccess:" + success);
                    Map<String, String> map = ParserUtils.parseStateMsg(success);
                    String apiState = map.get("ApiState").toString();
                    // On ApiState "100" the server's ApiMsg is shown and the activity finishes; on
                    // any other state the page stays open so the user can retry.
                    if ("100".equals(apiState)) {
                        CommonUtils.showShortToast(JobIntentSetActivity.this,map.get("ApiMsg").toString());
                        finish();
                    } else {
                        CommonUtils.dealWithFailureState(JobIntentSetActivity.this, apiState, map.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(JobIntentSetActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // Unlike the load failure, this toast uses the activity as its context rather
                    // than the application context.
                    CommonUtils.showShortToast(JobIntentSetActivity.this, getString(R.string.server_exception_prompt));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
