package com.ixrolio.part.time.onlinenew.ui.member.personal;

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
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 个人中心：当前用户的头像和姓名，以及各功能入口
 */
public class PerMemberFragment extends KJFragment {

    @BindView(id = R.id.per_member_head_img)
    private CircleImageView mHeadImg;
    @BindView(id = R.id.per_member_name_text)
    private TextView mNameText;
    @BindView(id = R.id.per_member_wallet_text, click = true)
    private TextView mWalletText;
    @BindView(id = R.id.per_member_favorites_text, click = true)
    private TextView mFavoritesText;
    @BindView(id = R.id.per_member_resume_text, click = true)
    private TextView mResumeText;
    @BindView(id = R.id.per_member_job_intent_text, click = true)
    private TextView mJobIntentText;
    @BindView(id = R.id.per_member_real_name_text, click = true)
    private TextView mRealNameText;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_per_member, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onChange() {
        super.onChange();
        showUser();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.per_member_wallet_text:
                showActivity(getActivity(), new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.per_member_favorites_text:
                showActivity(getActivity(), new Intent(getActivity(), MyFavoritesActivity.class));
                break;
            case R.id.per_member_resume_text:
                showActivity(getActivity(), new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.per_member_job_intent_text:
                // 求职意向的工作区域取自用户所在城市
                Intent intent = new Intent(getActivity(), JobIntentSetActivity.class);
                if (AppConfig.mUserModel != null) {
                    intent.putExtra("CityName", AppConfig.mUserModel.getCityName());
                }
                showActivity(getActivity(), intent);
                break;
            case R.id.per_member_real_name_text:
                showActivity(getActivity(), new Intent(getActivity(), RealNameActivity.class));
                break;
            default:
                break;
        }
    }

    private void showUser() {
        UserModel user = AppConfig.mUserModel;
        if (user == null) {
            return;
        }
        mNameText.setText(TextUtils.isEmpty(user.getRealName()) ? user.getUserName() : user.getRealName());
        new BitmapCore.Builder()
                .shouldCache(true)
                .view(mHeadImg)
                .url(user.getAvatar())
                .loadResId(R.drawable.default_head_img)
                .errorResId(R.drawable.default_head_img)
                .doTask();
    }
}
