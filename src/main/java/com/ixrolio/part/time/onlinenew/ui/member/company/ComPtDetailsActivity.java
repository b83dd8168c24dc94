/*
 * Shows the details of one part-time job. initData reads the jobId extra and posts a SearchJobInfo
 * request, and on ApiState "100" the parsed PtDetailsModel fills the text views. That fill step
 * also stores the area, address and coordinates in fields. A later tap on the position icon reads
 * the stored address and hands it to a map app through a geo URI. When offline, or when the
 * request fails, only a toast appears and the views stay as inflated.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.PtDetailsModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 兼职详情页面 兼职地图
 */
public class ComPtDetailsActivity extends TitleBarActivity {
    // 兼职详情主页面滚动到最顶
    @BindView(id = R.id.com_pt_details_top_arrow_img)
    private ImageView mCPDTopArrowImg;
    // 兼职名称
    @BindView(id = R.id.com_pt_details_job_name)
    private TextView mCPDJobName;
    // 兼职区域
    @BindView(id = R.id.com_pt_details_job_area)
    private TextView mCPDJobArea;
    // 发布时间
    @BindView(id = R.id.com_pt_details_job_time)
    private TextView mCPDJobTime;
    // 浏览次数
    @BindView(id = R.id.com_pt_details_job_read)
    private TextView mCPDJobRead;
    // 兼职类型
    @BindView(id = R.id.com_pt_details_pt_type)
    private TextView mCPDPtType;
    // 发布公司简称
    @BindView(id = R.id.com_pt_details_publish_company)
    private TextView mCPDPublishCompany;
    // 雇佣团队人数
    @BindView(id = R.id.com_pt_details_employ_people_num)
    private TextView mCPDEmployNum;
    // 雇佣要求时长
    @BindView(id = R.id.com_pt_details_employ_need)
    private TextView mCPDEmployNeed;
    // 收入单价
    @BindView(id = R.id.com_pt_details_salary_dy)
    private TextView mCPDSalaryDy;
    // 性别要求
    @BindView(id = R.id.com_pt_details_gender)
    private TextView mCPDGender;
    // 才艺要求
    @BindView(id = R.id.com_pt_details_other_dy)
    private TextView mCPDOtherDy;
    // 表演者薪资单页
    @BindView(id = R.id.com_pt_details_salary_xzdy)
    private TextView mCPDSalaryXzdy;
    // 期间限制
    @BindView(id = R.id.com_pt_details_working_date)
    private TextView mCPDWorkingDate;
    // 工作时间段
    @BindView(id = R.id.com_pt_details_working_time)
    private TextView mCPDWorkingTime;
    // 工作时长
    @BindView(id = R.id.com_pt_details_working_hours)
    private TextView mCPDWorkingHours;
    // 工作内容和福利
    @BindView(id = R.id.com_pt_details_work_content)
    private TextView mCPDWorkContent;
    //雇佣要求
    @BindView(id = R.id.com_pt_details_requirement)
    private TextView mCPDRequirement;
    // 备注
    @BindView(id = R.id.com_pt_details_remark)
    private TextView mCPDRemark;
    // 详细地址
    @BindView(id = R.id.com_pt_details_detail_address)
    private TextView mCPDDetailAddress;
    // 跳转到地图的标志
    @BindView(id = R.id.com_pt_details_position_img, click = true)
    private ImageView mCPDPositionImg;
    // 地址
    @BindView(id = R.id.com_pt_details_address)
    private TextView mCPDAddress;
    // 经度
    private String mLongitude;
    // 纬度
    private String mLatitude;
    // 区域
    private String mAreaName;
    // 详细地址字符串
    private String mAddress;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_pt_details);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set again on every start.
        mTvTitle.setText(getString(R.string.pt_details));
    }

    @Override
    public void initData() {
        super.initData();
        Intent getDataIntent = getIntent();
        // A missing intent skips loading. An intent without a jobId still sends the request, but
        // the JobID key is left out of the body, because JSONObject.put with a null value removes
        // the mapping.
        if (getDataIntent != null) {
            String strJobId = getDataIntent.getStringExtra("jobId");
            // 查询兼职详情
            requestGetPtDetails(strJobId);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // 跳转到地图的标志
            case R.id.com_pt_details_position_img:
                // The map is searched by the address text only, encoded whole; the stored
                // longitude and latitude are not used. Before the details load there is no address.
                if (TextUtils.isEmpty(mAddress)) {
                    break;
                }
                // For example, an address of "A Road 8" becomes "geo:,?q=A%20Road%208". Uri.encode
                // escapes spaces and reserved characters so that the whole address stays in the q
                // value.
                Uri uri = Uri.parse("geo:,?q=" + Uri.encode(mAddress));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles a geo view. The toast
                // then takes the place of a start that would throw ActivityNotFoundException.
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                } else {
                    CommonUtils.showShortToast(getApplicationContext(), "未找到可以打开地图的应用");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 展示兼职详情数据信息
     */
    private void showPtDetailsInfo(PtDetailsModel ptDetailsModel) {
        // Each model getter's string goes straight into its view, with no formatting or null
        // handling here.
        mCPDJobName.setText(ptDetailsModel.getJobTitle());
        mAreaName = ptDetailsModel.getAreaName();
        mCPDJobArea.setText(mAreaName);
        mCPDJobTime.setText(ptDetailsModel.getReleaseTime());
        mCPDJobRead.setText(ptDetailsModel.getBrowseCount());
        mCPDPtType.setText(ptDetailsModel.getJobTypeName());
        mCPDPublishCompany.setText(ptDetailsModel.getCompanyName());
        mCPDEmployNum.setText(ptDetailsModel.getRecruitNum());
        // The salary line joins the amount and the unit name with no separator, so "150" and
        // "/day" show as "150/day".
        mCPDSalaryDy.setText(ptDetailsModel.getAmount() + ptDetailsModel.getUnitName());
        mCPDGender.setText(ptDetailsModel.getGender());
        mCPDWorkingDate.setText(ptDetailsModel.getJobTime());
        mCPDWorkingHours.setText(ptDetailsModel.getWorkTime());
        mCPDWorkContent.setText(ptDetailsModel.getJobContent());
        mCPDRequirement.setText(ptDetailsModel.getRequirement());
        mCPDRemark.setText(ptDetailsModel.getRemark());
        // 详细地址
        mAddress = ptDetailsModel.getAddress();
        mCPDDetailAddress.setText(mAddress);
        mLongitude = ptDetailsModel.getLongitude();
        mLatitude = ptDetailsModel.getLatitude();
    }
    /**
     * 查询兼职详情数据接口
     */
    private void requestGetPtDetails(String strJobId) {
        // 判断网络可用
        if (!SystemTool.checkNet(getApplicationContext())) {
            String strNetworkPrompt = getString(R.string.network_exception_prompt);
            CommonUtils.showShortToast(getApplicationContext(), strNetworkPrompt);
            return;
        }
        // The body holds only the job ID, the device type and the key, with no user ID or token,
        // so this lookup does not read the logged-in user.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("JobID", strJobId);
            jsonParams.put("DeviceType", "1");
            jsonParams.put("ApiKey", "YOUR_API_KEY");
            // The loading dialog is dismissed in onFinish.
            LoadingDialog.show(this);
            HttpParams params = new HttpParams();
            params.putJsonParams(jsonParams.toString());
            String strJsonRequestUrl = CommonUtils.getRequestUrl("SearchJobInfo");
            RxVolley.jsonPost(strJsonRequestUrl, params, new HttpCallback() {

                @Override
                public void onSuccess(String strGetPtDetailsResult) {
                    KJLoger.debug("=====onSuccess:" + strGetPtDetailsResult);
                    Map<String, Object> mapGetPtDetailsResult = ParserUtils.parseGetPtDetails(strGetPtDetailsResult);
                    String strState = mapGetPtDetailsResult.get("ApiState").toString();
                    // API状态判断
                    if ("100".equals(strState)) {
                        // A "100" state that comes without a model leaves the views as inflated.
                        if (mapGetPtDetailsResult.get("ptDetailsModel") != null) {
                            PtDetailsModel ptDetailsModel = (PtDetailsModel) mapGetPtDetailsResult.get("ptDetailsModel");
                            showPtDetailsInfo(ptDetailsModel);
                        }
                    } else {
                        // Other states show the server's ApiMsg directly as a toast, whereas the
                        // wallet screen hands failure states to dealWithFailureState.
                        String strMsg = mapGetPtDetailsResult.get("ApiMsg").toString();
                        CommonUtils.showShortToast(ComPtDetailsActivity.this, strMsg);
                    }
                }

                @Override
                public void onFinish() {
                    KJLoger.debug("=====onFinish:");
                    LoadingDialog.dismiss(ComPtDetailsActivity.this);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                    String strFailurePrompt = ComPtDetailsActivity.this.getString(R.string.server_exception_prompt);
                    // Transport failures show a generic server-error toast, and no retry is made.
                    CommonUtils.showShortToast(ComPtDetailsActivity.this, strFailurePrompt);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // The explicit finish closes the details screen after the title bar's back handling.
        this.finish();
    }

}
