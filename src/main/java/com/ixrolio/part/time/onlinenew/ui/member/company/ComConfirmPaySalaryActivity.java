/*
 * Lets a company confirm and pay salary for one part-time worker or for a batch of selected
 * workers on one job. initData reads the job summary, registration IDs and optional
 * selected-people list from the launching Intent, then pre-fills the form and sets the sign-out
 * date to today. initWidget attaches watchers that enable or grey out the pay button and recompute
 * the total through refreshPayAmount. widgetClick validates the inputs and calls
 * requestSignOutSettle, whose response opens either a success screen or a dialog listing
 * per-person failures. mCurrentDate, mPersonNum and mUserPartJobID are shared state: the date
 * picker and the chosen-people screen update them, and submission reads them.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.model.PtMgtListItemModel;
import com.ixrolio.part.time.onlinenew.model.SignOutModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.utils.PickerUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.ixrolio.part.time.onlinenew.widget.pickerview.TimePickerView;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 企业-确认支付工资界面
 */
public class ComConfirmPaySalaryActivity extends TitleBarActivity {

    @BindView(id = R.id.com_confirm_pay_salary_top_layout, click = true)
    private RelativeLayout mCCPSTopLayout;
    @BindView(id = R.id.com_confirm_pay_salary_job_type)
    private TextView mCCPSJobType;
    @BindView(id = R.id.com_confirm_pay_salary_job_name)
    private TextView mCCPSJobName;
    @BindView(id = R.id.com_confirm_pay_salary_job_time)
    private TextView mCCPSJobTime;

    /**
     * Basic salary per unit; together with the sign-out count, its emptiness decides whether the
     * pay button is usable.
     */
    @BindView(id = R.id.com_confirm_pay_salary_basic_salary)
    private EditText mCCPSBasicSalary;
    @BindView(id = R.id.com_confirm_pay_salary_extra_bonus)
    private EditText mCCPSExtraBonus;

    /**
     * Sign-out count; it multiplies the basic salary in the displayed total and is sent as
     * SignNum.
     */
    @BindView(id = R.id.com_confirm_pay_salary_out_num)
    private EditText mCCPSSignOutNum;
    @BindView(id = R.id.com_confirm_pay_salary_need_pay)
    private TextView mCCPSNeedPay;

    @BindView(id = R.id.com_confirm_pay_salary_chosen_layout)
    private LinearLayout mCCPSChosenLayout;
    @BindView(id = R.id.com_confirm_pay_salary_chosen_people, click = true)
    private RelativeLayout mCCPSChosenPLayout;
    @BindView(id = R.id.com_confirm_pay_salary_pt_people)
    private TextView mCCPSPtPeopleNum;

    @BindView(id = R.id.com_confirm_pay_salary_out_date)
    private TextView mCCPSSignOutDate;
    @BindView(id = R.id.com_confirm_pay_salary_date_layout, click = true)
    private LinearLayout mCCPSSignOutDateLayout;

    @BindView(id = R.id.com_confirm_pay_salary_to_pay, click = true)
    private Button mCCPSToPayBtn;
    @BindView(id = R.id.com_confirm_pay_salary_bs_prompt)
    private TextView mCCPSBasicSalaryPrompt;
    @BindView(id = R.id.com_confirm_pay_salary_extra_prompt)
    private TextView mCCPSExtraBonusPrompt;

    /**
     * Job summary from the caller; it fills the header and prompts and is passed unchanged to the
     * success screen.
     */
    private PtMgtListItemModel mPtMgtListItemModel;
    /**
     * Selected applicants in batch mode; its size becomes mPersonNum, and the chosen-people screen
     * replaces it with its returned list.
     */
    private ArrayList<JobRegInfoModel> mJobRegInfoModelArrayList;

    private String mJobID;
    /**
     * Registration ID(s) sent as UserPartJobID; it starts from the Intent and is rebuilt from the
     * list whenever the chosen-people screen returns one.
     */
    private String mUserPartJobID;
    private String mMaxSignNum;
    /**
     * Sign-out date in yyyy-MM-dd form; it starts as today, the date picker replaces it, and
     * submission sends it as SignTime.
     */
    private String mCurrentDate;
    /**
     * Headcount as text; it stays null when not in batch mode or when no list arrived, so
     * refreshPayAmount multiplies by one.
     */
    private String mPersonNum;
    private boolean mIsBatch;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_confirm_pay_salary);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than once, so the title is applied again each time the screen
        // becomes visible.
        mTvTitle.setText(getString(R.string.confirm_pay_salary));
    }

    @Override
    public void initData() {
        super.initData();
        /**
         ①获取系统当前日期，作为签退日期在界面展示
         ②以list+model方式获取从Activity传递来的值，以相应赋值和展示
         ③初始化时，“需支付”和按钮状态均由判断签退数和基础工资是否为空来决定
         */

        //①获取当前日期作为初始化的签退日期
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to get the calendar month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Month and day are zero-padded (month 3 becomes "03", day 9 becomes "09"), giving the
        // same yyyy-MM-dd form the date picker returns.
        mCurrentDate = year + "-" + (month < 10 ? "0" + month : month + "") + "-" + (day < 10 ? "0" + day : day + "");
        mCCPSSignOutDate.setText(mCurrentDate);

        //②以list+model方式获取从Activity传递来的值，以相应赋值和展示
        Intent intent = getIntent();
        if (intent != null) {
            mJobID = intent.getStringExtra("JobID");
            mUserPartJobID = intent.getStringExtra("UserPartJobID");
            // Without this model the header, prompts and prefills keep their layout defaults, and
            // the sign-out count stays empty, so the pay button starts disabled.
            mPtMgtListItemModel = (PtMgtListItemModel) intent.getSerializableExtra("PtMgtListItemModel");
            if (mPtMgtListItemModel != null) {
                String jobType = mPtMgtListItemModel.getJobTypeName();
                mCCPSJobType.setText(jobType);
                //根据jobType的长度区别化显示
                if (jobType.length() <= 2) {
                    mCCPSJobType.setTextSize(20f);
                } else {
                    mCCPSJobType.setTextSize(14f);
                }
                mCCPSJobName.setText(mPtMgtListItemModel.getJobTitle());
                mCCPSJobTime.setText(mPtMgtListItemModel.getCreateDt());
                String amount = mPtMgtListItemModel.getAmount();
                String unitName = mPtMgtListItemModel.getUnitName();
                mCCPSBasicSalaryPrompt.setText("基本工资 (元/" + unitName + ")");

                if (!TextUtils.isEmpty(amount)) {
                    mCCPSBasicSalary.setText(amount);
                    // Moves the cursor to the end of the pre-filled amount so the user can edit it
                    // directly.
                    mCCPSBasicSalary.setSelection(amount.length());
                }
                mCCPSExtraBonusPrompt.setText("额外奖励 (元)");

                mMaxSignNum = mPtMgtListItemModel.getMaxSignNum();
                if (!TextUtils.isEmpty(mMaxSignNum)) {
                    // Pre-fills the sign-out count with the job's maximum sign number when the
                    // model provides one.
                    mCCPSSignOutNum.setText(mMaxSignNum);
                }
            }
            mIsBatch = intent.getBooleanExtra("isBatch", false);
            if (mIsBatch) {
                mCCPSChosenLayout.setVisibility(View.VISIBLE);
                // The list is read as Parcelable here, while the job model above is read as
                // Serializable.
                mJobRegInfoModelArrayList = intent.getParcelableArrayListExtra("jobRegInfoModelArrayList");
                if (mJobRegInfoModelArrayList != null) {
                    mPersonNum = String.valueOf(mJobRegInfoModelArrayList.size());
                    mCCPSPtPeopleNum.setText(mPersonNum);
                }
            } else {
                mCCPSChosenLayout.setVisibility(View.GONE);
            }
        }

        //③初始化时，“需支付”和按钮状态均由判断签退数和基础工资是否为空来决定
        mCCPSNeedPay.setText("需支付: ¥ 0.00");
        // Same gate the watchers use: the button is enabled and a total is computed only when both
        // sign-out count and basic salary are non-empty; otherwise the total stays at 0.00.
        if (!TextUtils.isEmpty(mCCPSSignOutNum.getText().toString()) && !TextUtils.isEmpty(mCCPSBasicSalary.getText().toString().trim())) {
            mCCPSToPayBtn.setClickable(true);
            mCCPSToPayBtn.setBackgroundResource(R.drawable.selector_btn_confirm);
            refreshPayAmount();
        } else {
            mCCPSToPayBtn.setClickable(false);
            mCCPSToPayBtn.setBackgroundResource(R.drawable.rectangle_a7a7a7_radius5);
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();

        /*
         *基本工资不为空的监听
         */
        mCCPSBasicSalary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(mCCPSSignOutNum.getText().toString().trim())) {
                    mCCPSToPayBtn.setClickable(true);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.selector_btn_confirm);
                    refreshPayAmount();
                } else {
                    mCCPSToPayBtn.setClickable(false);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.rectangle_a7a7a7_radius5);
                }
            }
        });

        // Mirrors the salary watcher with the roles swapped: this field's new text must be
        // non-empty and the salary field must not be blank.
        mCCPSSignOutNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(mCCPSBasicSalary.getText().toString().trim())) {
                    mCCPSToPayBtn.setClickable(true);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.selector_btn_confirm);
                    refreshPayAmount();
                } else {
                    mCCPSToPayBtn.setClickable(false);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.rectangle_a7a7a7_radius5);
                }
            }
        });

        // The bonus is optional, so the gate checks only the other two fields, and any bonus edit
        // recomputes the total.
        mCCPSExtraBonus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mCCPSSignOutNum.getText().toString().trim()) && !TextUtils.isEmpty(mCCPSBasicSalary.getText().toString().trim())) {
                    mCCPSToPayBtn.setClickable(true);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.selector_btn_confirm);
                    refreshPayAmount();
                } else {
                    mCCPSToPayBtn.setClickable(false);
                    mCCPSToPayBtn.setBackgroundResource(R.drawable.rectangle_a7a7a7_radius5);
                }
            }
        });
    }

    /**
     * 刷新需支付金额
     * (基本工资 × 签退数 + 额外奖励) × 人数；额外奖励为空按0计，签退数和人数为空按1计，输入无法解析时不刷新
     */
    private void refreshPayAmount() {

        // All three inputs are read fresh from the fields on every call, so it does not matter
        // which watcher or callback triggered the refresh.
        String basicSalary = mCCPSBasicSalary.getText().toString().trim();
        String extraBonus = mCCPSExtraBonus.getText().toString().trim();
        String signNum = mCCPSSignOutNum.getText().toString().trim();

        try {
            // BigDecimal keeps cents exact. If any input does not parse, for example "12a", the
            // exception is caught below and the total shown earlier stays on screen.
            BigDecimal bsDecimal = new BigDecimal(basicSalary);
            BigDecimal ebDecimal;
            if (!TextUtils.isEmpty(extraBonus)) {
                ebDecimal = new BigDecimal(extraBonus);
            } else {
                ebDecimal = BigDecimal.ZERO;
            }
            BigDecimal personNumDecimal;
            if (!TextUtils.isEmpty(mPersonNum)) {
                personNumDecimal = new BigDecimal(mPersonNum);
            } else {
                personNumDecimal = BigDecimal.ONE;
            }
            BigDecimal signNumDecimal;
            if (!TextUtils.isEmpty(signNum)) {
                signNumDecimal = new BigDecimal(signNum);
            } else {
                signNumDecimal = BigDecimal.ONE;
            }
            // Example: salary 100, sign-out count 2, bonus 10, three people gives (100 × 2 + 10) ×
            // 3 = 630. The bonus is added once per person, not once per sign-out.
            BigDecimal payDecimal = bsDecimal.multiply(signNumDecimal).add(ebDecimal).multiply(personNumDecimal);
            // BigDecimal keeps the input scale, so integer inputs show "630", while a salary of
            // "100.50" with the same numbers shows "633.00".
            mCCPSNeedPay.setText("需支付: ¥ " + payDecimal);
        } catch (Exception e) {
            // Parse failures are swallowed without a message; the submit path does its own
            // validation.
            return;
        }

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The click = true flag on the bound views routes taps on those views here.
        switch (v.getId()) {
            case R.id.com_confirm_pay_salary_top_layout://跳转兼职详情界面
                Intent toDetailPageIntent = new Intent(ComConfirmPaySalaryActivity.this, ComPtDetailsActivity.class);
                // The detail screen receives the job ID under the key "jobId".
                toDetailPageIntent.putExtra("jobId", mJobID);
                showActivity(ComConfirmPaySalaryActivity.this, toDetailPageIntent);
                break;
            case R.id.com_confirm_pay_salary_chosen_people://跳转已选择兼职人员界面
                Intent toChosenPersonIntent = new Intent(ComConfirmPaySalaryActivity.this, ComChosenPtUserActivity.class);
                //传递已选人员列表
                toChosenPersonIntent.putParcelableArrayListExtra("jobRegInfoModelArrayList", mJobRegInfoModelArrayList);
                // Request code 105 is matched in onActivityResult to read the edited selection
                // back.
                startActivityForResult(toChosenPersonIntent, 105);
                break;
            case R.id.com_confirm_pay_salary_date_layout://签退时间选择
                // Hides the soft keyboard first so it does not cover the picker.
                SystemTool.hideKeyBoard(ComConfirmPaySalaryActivity.this);
                // The picker opens on the current date and returns a string formatted
                // "yyyy-MM-dd", the same form mCurrentDate already uses.
                PickerUtils.alertTimerPicker(ComConfirmPaySalaryActivity.this, TimePickerView.Type.YEAR_MONTH_DAY, 100, 1, new Date(), "yyyy-MM-dd", new PickerUtils.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String time) {
                        // The chosen date is shown and sent as SignTime.
                        mCCPSSignOutDate.setText(time);
                        mCurrentDate = time;
                    }
                });
                break;
            case R.id.com_confirm_pay_salary_to_pay://确认支付
                //校验：①基本工资非空，②基本工资为正数（包含小数），③签退数非空

                //1.验证基本工资的正确性
                String basicSalaryStr = mCCPSBasicSalary.getText().toString().trim();
                if (TextUtils.isEmpty(basicSalaryStr)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入基本工资");
                    return;
                }
                // Dots are removed only for the numeric test, so a single decimal point does not
                // fail it; "12.5" is tested as "125".
                String bsStr = basicSalaryStr.replace(".", "");
                if (!CommonUtils.isNumeric(bsStr)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的基本工资");
                    return;
                }
                // A trailing point is padded, so "12." becomes "12.00". The padded string is what
                // gets sent as SignAmount.
                if (basicSalaryStr.endsWith(".")) {
                    basicSalaryStr = basicSalaryStr + "00";
                }
                // Passing the numeric test is not enough; this second check enforces the cent
                // precision named in the toast.
                if (!CommonUtils.isAmountDecimal(basicSalaryStr)) {
                    CommonUtils.showShortToast(getApplicationContext(), "基本工资精确到分");
                    return;
                }
                BigDecimal basicSalaryDecimal = new BigDecimal(basicSalaryStr);
                // Zero is rejected as well as negative values.
                if (basicSalaryDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                    CommonUtils.showShortToast(getApplicationContext(), "基本工资不能小于0");
                    return;
                }
                //以上：基本工资非空校验和自身的校验ok

                //2.验证额外奖励的正确性
                String extraBonusStr = mCCPSExtraBonus.getText().toString().trim();//允许额外奖励为空
                // An empty bonus skips every bonus check and is sent as an empty AddAmount.
                if (!TextUtils.isEmpty(extraBonusStr)) {
                    String ebStr = extraBonusStr.replace(".", "");
                    if (!CommonUtils.isNumeric(ebStr)) {
                        CommonUtils.showShortToast(getApplicationContext(), "请输入正确格式的额外奖励");
                        return;
                    }
                    // Same padding as the salary: "5." becomes "5.00" before the precision check
                    // and is sent that way.
                    if (extraBonusStr.endsWith(".")) {
                        extraBonusStr = extraBonusStr + "00";
                    }
                    if (!CommonUtils.isAmountDecimal(extraBonusStr)) {
                        CommonUtils.showShortToast(getApplicationContext(), "额外奖励精确到分");
                        return;
                    }
                    BigDecimal extraBonusDecimal = new BigDecimal(extraBonusStr);
                    // A non-empty bonus must be positive, so "0" is rejected; the field has to be
                    // left empty for no bonus.
                    if (extraBonusDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                        CommonUtils.showShortToast(getApplicationContext(), "额外奖励不能小于0");
                        return;
                    }
                }
                //以上：额外奖励局部校验（包含自身的校验）ok

                //3.签退数是否为空
                String signNumStr = mCCPSSignOutNum.getText().toString().trim();
                // Only emptiness is checked for the sign-out count; its format is not validated
                // here.
                if (TextUtils.isEmpty(signNumStr)) {
                    CommonUtils.showShortToast(getApplicationContext(), "请输入签退数值");
                    return;
                }

                // Salary and bonus are sent as the validated, possibly padded strings; the date is
                // whatever mCurrentDate holds at tap time.
                requestSignOutSettle(mJobID, mUserPartJobID, basicSalaryStr, extraBonusStr, signNumStr, mCurrentDate);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not examined, so any return whose data carries the list replaces the
        // selection.
        if (105 == requestCode) {
            if (data != null) {
                mJobRegInfoModelArrayList = data.getParcelableArrayListExtra("jobRegInfoModelArrayList");
                if (mJobRegInfoModelArrayList != null) {
                    mPersonNum = String.valueOf(mJobRegInfoModelArrayList.size());
                    mCCPSPtPeopleNum.setText(mPersonNum);

                    //根据已选人员重新设置mUserPartJobID
                    mUserPartJobID = CommonUtils.getChosenUserPartJobID(mJobRegInfoModelArrayList);

                    // Recomputes the total with the new headcount. If the salary field is empty,
                    // parsing fails and the old total stays.
                    refreshPayAmount();
                }
            }
        }
    }

    /**
     * 签退并结算信息请求（批量+单个）
     *
     * @param jobID           兼职信息ID
     * @param userPartJobIDs  兼职注册ID
     * @param signAmount      基本工资，精确到分
     * @param addAmount       额外奖励（元）精确到分
     * @param signNum         签退数
     * @param signTime        签退时间
     */
    private void requestSignOutSettle(String jobID, String userPartJobIDs, String signAmount, String addAmount, String signNum, String signTime) {

        // Without a network the user gets a toast, and no loading dialog or request is made.
        if (!SystemTool.checkNet(getApplicationContext())) {
            CommonUtils.showShortToast(getApplicationContext(), getString(R.string.network_exception_prompt));
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // AppConfig.mUserModel is dereferenced here and for the token, so a user model must
            // already be set.
            jsonObject.put("UserID", AppConfig.mUserModel.getUserID());
            jsonObject.put("JobID", jobID);
            jsonObject.put("UserPartJobID", userPartJobIDs);
            jsonObject.put("SignAmount", signAmount);
            jsonObject.put("AddAmount", addAmount);
            jsonObject.put("SignNum", signNum);
            jsonObject.put("SignTime", signTime);
            jsonObject.put("DeviceType", "1");
            jsonObject.put("Token", AppConfig.mUserModel.getToken());
            jsonObject.put("ApiKey", "YOUR_API_KEY");
            // The loading dialog is shown just before posting, and onFinish below dismisses it.
            LoadingDialog.show(ComConfirmPaySalaryActivity.this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonObject.toString());
            // Posts the JSON body to the endpoint that CommonUtils builds from the name
            // "CompanySign".
            RxVolley.jsonPost(CommonUtils.getRequestUrl("CompanySign"), params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    KJLoger.debug("=====onSuccess:" + t);
                    Map<String, Object> dataMap = ParserUtils.parseSignOut(t);
                    // A top-level ApiState of "100" means the request was handled; any other state
                    // goes to dealWithFailureState with the server message.
                    String apiState = dataMap.get("ApiState").toString();
                    if ("100".equals(apiState)) {
                        List<SignOutModel> list = (List<SignOutModel>) dataMap.get("signOutModelList");
                        // Collects one "name:message" line per person whose own state is not
                        // "100"; two failed people give two lines.
                        StringBuffer stringBuffer = new StringBuffer("");
                        //单个+全部成功提示toast;批量需要检测失败提示
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                SignOutModel signOutModel = list.get(i);
                                String state = signOutModel.getApiState();
                                if (!state.equals("100")) {
                                    stringBuffer.append(signOutModel.getUserName() + ":" + signOutModel.getApiMsg() + "\n");
                                }
                            }
                        }
                        String failureOut = stringBuffer.toString();
                        // One or more per-person failures show the dialog instead of the success
                        // screen, even if other people in the batch succeeded.
                        if (!TextUtils.isEmpty(failureOut)) {
                            alertConfirmDialog(stringBuffer.toString());
                        } else {
                            CommonUtils.showShortToast(ComConfirmPaySalaryActivity.this, dataMap.get("ApiMsg").toString());
                            // The success screen receives the response counts as strings, plus
                            // this class name as page_from, so it can tell where it was opened
                            // from.
                            Intent intent = new Intent(ComConfirmPaySalaryActivity.this, ComSalaryPaySuccessActivity.class);
                            intent.putExtra("page_from", ComConfirmPaySalaryActivity.class.getSimpleName());
                            intent.putExtra("jobId", jobID);
                            intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
                            intent.putExtra("enrollment", dataMap.get("Enrollment").toString());
                            intent.putExtra("auditNum", dataMap.get("AuditNum").toString());
                            intent.putExtra("signOutNum", dataMap.get("SignOutNum").toString());
                            intent.putExtra("signNum", dataMap.get("SignNum").toString());
                            showActivity(ComConfirmPaySalaryActivity.this, intent);
                        }
                    } else {
                        CommonUtils.dealWithFailureState(ComConfirmPaySalaryActivity.this, apiState, dataMap.get("ApiMsg").toString());
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    // A transport or server failure only shows a toast; the form stays filled so
                    // the user can tap pay again.
                    CommonUtils.showShortToast(ComConfirmPaySalaryActivity.this, getString(R.string.server_exception_prompt));
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    // Dismisses the loading dialog shown before the post.
                    LoadingDialog.dismiss(ComConfirmPaySalaryActivity.this);
                }
            });
        } catch (JSONException e) {
            // A JSON building error is only printed, and no request is sent.
            e.printStackTrace();
        }

    }

    /**
     * Shows a non-cancelable dialog listing per-person failures; confirming it dismisses the
     * dialog and closes this screen.
     */
    private void alertConfirmDialog(String prompt) {
        final Dialog dialog = new Dialog(ComConfirmPaySalaryActivity.this, R.style.dialog_cancel_confirm);
        dialog.setContentView(R.layout.dialog_layout_confirm_salary_prompt);
        TextView mPromptText = (TextView) dialog.findViewById(R.id.dialog_cs_prompt_text);
        mPromptText.setText(prompt);
        // Back and outside taps cannot close it, so the only way out is the confirm button.
        dialog.setCancelable(false);
        Button mConfirmBtn = (Button) dialog.findViewById(R.id.dialog_cs_confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishes the activity after dismissing, so the user returns to the previous
                // screen instead of staying on the filled form.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onBackClick() {
        // Finishes the screen after the base back handling runs.
        super.onBackClick();
        finish();
    }
}
