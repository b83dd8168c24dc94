/*
 * Shows a company's profile inside RecommendPtDetailsActivity, which inflaterView casts the host
 * to. initData gets a user ID from the host's intent, or else from the host's mUserId field.
 * requestGetComInfo then posts that ID as JSON to the SearchCompanyInfo endpoint. State 100 fills
 * the views through showComInfo and loadHeadImg, while other states, failures and a missing
 * network show a toast. Tapping the other-listings row opens PtListFromComActivity for the same
 * user ID.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.LoadingDialog;
import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * @desc 企业信息页面
 */
public class RecComInfoFragment extends KJFragment {

    @BindView(id = R.id.rec_ptd_com_pub_others_layout, click = true)
    private RelativeLayout mRPDComPubOthers; //其他体验单
    @BindView(id = R.id.rec_ptd_com_pub_others_num)
    private TextView mRPDComPubOthersNum; //发布体验单的数量
    @BindView(id = R.id.rec_ptd_com_img)
    private ImageView mRPDComImg; //企业头像
    @BindView(id = R.id.rec_ptd_com_name)
    private TextView mRPDComName; //企业姓名
    @BindView(id = R.id.rec_ptd_com_licence_layout)
    private LinearLayout mRPDComLicenceLayout;
    @BindView(id = R.id.rec_ptd_com_licence)
    private TextView mRPDComLicence; //营业执照
    @BindView(id = R.id.rec_ptd_com_licence_auth)
    private TextView mRPDComLicenceAuth; //营业执照Val
    @BindView(id = R.id.rec_ptd_com_real)
    private TextView mRPDComReal; //实名认证
    @BindView(id = R.id.rec_ptd_com_auth)
    private TextView mRPDComAuth; //是否认证
    @BindView(id = R.id.rec_ptd_com_rating_stars)
    private RatingBar mRPDComRatingStars;
    @BindView(id = R.id.rec_ptd_com_rating_score)
    private TextView mRPDComRatingScore; //线上评分
    @BindView(id = R.id.rec_ptd_com_address)
    private TextView mRPDComAddress; //详细地址
    @BindView(id = R.id.rec_ptd_com_intro)
    private TextView mRPDComIntro; //企业介绍

    /**
     * Set in initData and reused both for the request and for the PtListFromComActivity intent.
     */
    private String mUserId;
    /**
     * The host activity, set in inflaterView. It serves as the context for dialogs, toasts and
     * intents, and as the source of the user ID.
     */
    private RecommendPtDetailsActivity recPtDetailsActivity;

    /**
     * @desc 初始化视图
     * @param inflater 视图类
     * @param container 组件类
     * @param savedInstanceState 数据类
     * @return View
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast means this fragment works only inside RecommendPtDetailsActivity; any other
        // host throws ClassCastException.
        recPtDetailsActivity = (RecommendPtDetailsActivity)getActivity();
        return View.inflate(recPtDetailsActivity, R.layout.fragment_rec_pt_details_com, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // An absent or empty "userId" extra falls back to the host's own mUserId.
        Intent intent = recPtDetailsActivity.getIntent();
        if (null != intent) {
            mUserId = intent.getStringExtra("userId");
        }
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = recPtDetailsActivity.mUserId;
        }
        requestGetComInfo(mUserId);
    }

    /**
     * @desc 事件绑定
     * @param v 视图组件
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.rec_ptd_com_pub_others_layout) {
            Intent intent = new Intent(recPtDetailsActivity, PtListFromComActivity.class);
            // The opened screen gets the same user ID that was used for this fragment's request.
            intent.putExtra("userId", mUserId);
            showActivity(recPtDetailsActivity, intent);
        }
    }

    /**
     * @desc 加载可消耗内存的Bitmap，如果返回为null，加载默认图片、URL网络图片
     */
    private void loadHeadImg(final String imageUrl) {
        // A bitmap already in memory is shown at once. Otherwise BitmapCore loads the URL with
        // caching on and shows default_head_img while loading and on error.
        Bitmap bitmap = BitmapCore.getMemoryBitmap(imageUrl);
        if (bitmap != null) {
            mRPDComImg.setImageBitmap(bitmap);
        } else {
            new BitmapCore.Builder().shouldCache(true).view(mRPDComImg).url(imageUrl).loadResId(R.drawable.default_head_img).errorResId(R.drawable.default_head_img).doTask();
        }
    }

    /**
     * @desc 显示企业信息内容
     * @param infoMap 内容
     */
    private void showComInfo(Map<String, String> infoMap) {
        String logoImgUrl = infoMap.get("CompanyLogo");
        loadHeadImg(logoImgUrl);
        String companyName = infoMap.get("CompanyName");
        mRPDComName.setText(companyName);
        String isAudit = infoMap.get("IsAudit");
        // The licence row is shown only when IsAudit is exactly "2"; null, empty or any other
        // value hides it.
        if (!TextUtils.isEmpty(isAudit) && isAudit.equals("2")) {
            mRPDComLicenceLayout.setVisibility(View.VISIBLE);
        } else {
            mRPDComLicenceLayout.setVisibility(View.GONE);
        }
        String auditName = infoMap.get("AuditName");
        mRPDComReal.setText(auditName);

        String score = infoMap.get("Score");
        if (!TextUtils.isEmpty(score)) {
            // The score sets both the stars and the label. A value without a decimal point gets
            // ".0" appended, so "4" shows as "4.0分" while "4.5" stays "4.5分". An empty score
            // leaves both views unchanged.
            mRPDComRatingStars.setRating(Float.valueOf(score));
            if (!score.contains(".")) {
                mRPDComRatingScore.setText(score + ".0分");
            } else {
                mRPDComRatingScore.setText(score + "分");
            }
        }
        String address = infoMap.get("Address");
        mRPDComAddress.setText(address);

        String companyIntroduction = infoMap.get("CompanyIntroduction");
        mRPDComIntro.setText(companyIntroduction);
        String jobCount = infoMap.get("JobCount");
        mRPDComPubOthersNum.setText(jobCount);
    }

    /**
     * @desc 获取企业信息内容
     */
    private void requestGetComInfo(final String userId) {
        // Without network a toast is shown, and neither the request nor the loading dialog is
        // started.
        if (!SystemTool.checkNet(recPtDetailsActivity.getApplicationContext())) {
            CommonUtils.showShortToast(recPtDetailsActivity, getString(R.string.network_exception_prompt));
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserID", userId);
                jsonObject.put("DeviceType", "1");
                jsonObject.put("ApiKey", "YOUR_API_KEY");
                // The dialog is shown only after the JSON is built, so a JSONException skips both
                // the dialog and the request. onFinish dismisses the dialog when the call ends.
                LoadingDialog.show(recPtDetailsActivity);
                HttpParams params = new HttpParams();
                params.putJsonParams(jsonObject.toString());
                RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchCompanyInfo"), params, new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        KJLoger.debug("=====onSuccess:" + t);
                        // The parsed map holds ApiState and ApiMsg next to the company fields.
                        // Only state 100 fills the views; any other state shows ApiMsg.
                        Map<String, String> resultMap = ParserUtils.parseGetCompanyInfo(t);
                        String ApiState = resultMap.get("ApiState").toString();
                        if ("100".equals(ApiState)) {
                            showComInfo(resultMap);
                        } else {
                            CommonUtils.showShortToast(recPtDetailsActivity, resultMap.get("ApiMsg").toString());
                        }
                    }
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        KJLoger.debug("=====onFailure:" + errorNo + "_" + strMsg);
                        // Request failures show a generic server prompt instead of a message from
                        // the response.
                        CommonUtils.showShortToast(recPtDetailsActivity, getString(R.string.server_exception_prompt));
                    }
                    @Override
                    public void onFinish() {
                        KJLoger.debug("=====onFinish:");
                        LoadingDialog.dismiss(recPtDetailsActivity);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
