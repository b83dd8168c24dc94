/*
 * Shows the company header (name, logo and audit label) and entry points to edit info, publish a
 * job, manage jobs and the wallet. The header is always drawn from the global AppConfig.mUserModel
 * by showCompany. This happens on onResume, on onChange, after the edit screen returns RESULT_OK,
 * and after requestAuditState copies fresh name, logo and audit fields into both the saved user
 * info and that global model. requestAuditState runs at widget setup only when the host activity
 * was started with "isNotification" set to true.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.UserModel;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

import java.util.Map;

/**
 * 企业中心：企业名称、LOGO 和审核状态，以及各功能入口
 */
public class ComMemberFragment extends KJFragment {

    /**
     * Request code for the edit-info screen, matched in onActivityResult.
     */
    private static final int REQUEST_EDIT_INFO = 1;

    @BindView(id = R.id.com_member_logo_img)
    private CircleImageView mLogoImg;
    @BindView(id = R.id.com_member_name_text)
    private TextView mNameText;
    @BindView(id = R.id.com_member_audit_text)
    private TextView mAuditText;
    @BindView(id = R.id.com_member_edit_info_text, click = true)
    private TextView mEditInfoText;// 企业资料
    @BindView(id = R.id.com_member_publish_text, click = true)
    private TextView mPublishText;// 发布兼职
    @BindView(id = R.id.com_member_pt_manage_text, click = true)
    private TextView mPtManageText;// 兼职管理
    @BindView(id = R.id.com_member_wallet_text, click = true)
    private TextView mWalletText;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_com_member, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // 审核结果的推送打开时，从服务器取最新的审核状态
        if (getActivity().getIntent().getBooleanExtra("isNotification", false)) {
            requestAuditState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume, so changes that other screens make to AppConfig.mUserModel show
        // up here.
        showCompany();
    }

    @Override
    public void onChange() {
        super.onChange();
        showCompany();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.com_member_edit_info_text:
                // Only this entry waits for a result. It is started from the fragment, so the
                // result comes back to this fragment's onActivityResult with REQUEST_EDIT_INFO.
                startActivityForResult(new Intent(getActivity(), ComEditInfoActivity.class), REQUEST_EDIT_INFO);
                break;
            case R.id.com_member_publish_text:
                startActivity(new Intent(getActivity(), ComChoosePtTypeActivity.class));
                break;
            case R.id.com_member_pt_manage_text:
                startActivity(new Intent(getActivity(), ComPtManageActivity.class));
                break;
            case R.id.com_member_wallet_text:
                showActivity(getActivity(), new Intent(getActivity(), ComMyWalletActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 资料提交后显示新的 LOGO 和审核状态
        if (requestCode == REQUEST_EDIT_INFO && resultCode == Activity.RESULT_OK) {
            showCompany();
        }
    }

    private void showCompany() {
        UserModel user = AppConfig.mUserModel;
        // With no user loaded it returns without touching the views, so the header keeps its
        // layout defaults.
        if (user == null) {
            return;
        }
        // Falls back to the user name when the company name is null or empty. For example, an
        // account without a CompanyName shows its UserName.
        mNameText.setText(TextUtils.isEmpty(user.getCompanyName()) ? user.getUserName() : user.getCompanyName());
        mAuditText.setText(user.getAuditName());
        // The logo is loaded with caching, and default_head_img shows while it loads and if it
        // fails.
        new BitmapCore.Builder()
                .shouldCache(true)
                .view(mLogoImg)
                .url(user.getCompanyLogo())
                .loadResId(R.drawable.default_head_img)
                .errorResId(R.drawable.default_head_img)
                .doTask();
    }

    /**
     * 获取企业审核状态
     */
    public void requestAuditState() {
        // Returns without any message when there is no network or no user, unlike the activities,
        // which toast.
        if (!SystemTool.checkNet(getActivity()) || AppConfig.mUserModel == null) {
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("UserID", AppConfig.mUserModel.getUserID());
            jsonParams.put("DeviceType", "1");
            jsonParams.put("Token", AppConfig.mUserModel.getToken());
            jsonParams.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            return;
        }
        HttpParams params = new HttpParams();
        params.putJsonParams(jsonParams.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchComRealNameAuth"), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                KJLoger.debug("=====onSuccess:" + t);
                Map<String, String> resultMap = ParserUtils.parseGetComRealNameAuth(t);
                // getActivity() is checked because the reply can arrive after the fragment is
                // detached. In that case nothing is saved, shown or reported.
                if ("100".equals(resultMap.get("ApiState")) && getActivity() != null) {
                    // The four fields are saved through ParserUtils.saveSomeUserInfo as key/value
                    // pairs and also set on the in-memory model, which showCompany then reads.
                    ParserUtils.saveSomeUserInfo(getActivity(), "CompanyName", resultMap.get("CompanyName"),
                            "CompanyLogo", resultMap.get("CompanyLogo"), "IsAudit", resultMap.get("IsAudit"));
                    ParserUtils.saveSomeUserInfo(getActivity(), "AuditName", resultMap.get("AuditName"));
                    AppConfig.mUserModel.setCompanyName(resultMap.get("CompanyName"));
                    AppConfig.mUserModel.setCompanyLogo(resultMap.get("CompanyLogo"));
                    AppConfig.mUserModel.setIsAudit(resultMap.get("IsAudit"));
                    AppConfig.mUserModel.setAuditName(resultMap.get("AuditName"));
                    showCompany();
                } else if (getActivity() != null) {
                    // Other states go to dealWithFailureState. There is no onFailure override
                    // here, so this method shows nothing of its own on a transport failure.
                    CommonUtils.dealWithFailureState(getActivity(), resultMap.get("ApiState"), resultMap.get("ApiMsg"));
                }
            }
        });
    }
}
