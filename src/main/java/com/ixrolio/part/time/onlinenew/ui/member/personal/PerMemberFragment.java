/*
 * Personal member home: shows the current user's display name and avatar, routes each entry text
 * to its screen, and lists pay slips in a grid. showUser runs on every onResume and every
 * onChange, and each run fetches page 1 of up to 20 slips from SearchUserSalary. The slips live in
 * one list shared with the adapter. A successful response replaces that list's contents and
 * refreshes the grid, and tapping a slip opens its web page in WebViewActivity. Nothing is shown
 * or fetched while AppConfig.mUserModel is null.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.AppConfig;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.MySalaryAdapter;
import com.ixrolio.part.time.onlinenew.model.MySalaryModel;
import com.ixrolio.part.time.onlinenew.model.UserModel;
import com.ixrolio.part.time.onlinenew.ui.home.WebViewActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.utils.ParserUtils;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * 个人中心：当前用户的头像和姓名，各功能入口，以及我的工资条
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
    @BindView(id = R.id.per_member_application_text, click = true)
    private TextView mApplicationText;
    @BindView(id = R.id.per_member_salary_list)
    private MyGridView mSalaryList;

    /** 工资条，按服务器给出的顺序（新的在前） */
    private final List<MySalaryModel> mSalaryModels = new ArrayList<>();
    /**
     * Created once in initWidget around mSalaryModels, so the click handler's position indexes the
     * same list the grid shows.
     */
    private MySalaryAdapter mSalaryAdapter;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_per_member, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mSalaryList.setHaveScrollbar(false);
        mSalaryAdapter = new MySalaryAdapter(mSalaryList, mSalaryModels);
        mSalaryList.setAdapter(mSalaryAdapter);
        mSalaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the grid backed by mSalaryModels, which is why that list is
                // only cleared and refilled, never swapped for another instance.
                MySalaryModel salary = mSalaryModels.get(position);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("webUrl", salary.getWebUrl());
                intent.putExtra("webTitle", salary.getTitle());
                showActivity(getActivity(), intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up the name, avatar and new slips after returning from
        // another screen.
        showUser();
    }

    @Override
    public void onChange() {
        super.onChange();
        // onChange runs the same refresh as onResume, including a new salary request.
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
                // The city is added only when a user is loaded; otherwise JobIntentSetActivity
                // receives no CityName extra.
                if (AppConfig.mUserModel != null) {
                    intent.putExtra("CityName", AppConfig.mUserModel.getCityName());
                }
                showActivity(getActivity(), intent);
                break;
            case R.id.per_member_real_name_text:
                showActivity(getActivity(), new Intent(getActivity(), RealNameActivity.class));
                break;
            case R.id.per_member_application_text:
                showActivity(getActivity(), new Intent(getActivity(), MyApplicationActivity.class));
                break;
            default:
                break;
        }
    }

    private void showUser() {
        UserModel user = AppConfig.mUserModel;
        // With no user, the previous name, avatar and slips stay as they were and no request is
        // sent.
        if (user == null) {
            return;
        }
        // The real name is preferred; an empty or null one falls back to the user name.
        mNameText.setText(TextUtils.isEmpty(user.getRealName()) ? user.getUserName() : user.getRealName());
        // Loads the avatar through the bitmap cache, with the default head image shown while
        // loading and on error.
        new BitmapCore.Builder()
                .shouldCache(true)
                .view(mHeadImg)
                .url(user.getAvatar())
                .loadResId(R.drawable.default_head_img)
                .errorResId(R.drawable.default_head_img)
                .doTask();
        // Called only after the null check above, which requestSalaryList relies on because it
        // reads AppConfig.mUserModel without checking it.
        requestSalaryList();
    }

    /**
     * 我的工资条：第一页20条
     */
    private void requestSalaryList() {
        JSONObject params = new JSONObject();
        try {
            params.put("UserID", AppConfig.mUserModel.getUserID());
            params.put("PageIndex", 1);
            params.put("PageSize", 20);
            params.put("DeviceType", "1");
            params.put("Token", AppConfig.mUserModel.getToken());
            params.put("ApiKey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            // If a field cannot be put, no request is sent and the current slips remain.
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.putJsonParams(params.toString());
        RxVolley.jsonPost(CommonUtils.getRequestUrl("SearchUserSalary"), httpParams, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                // The response can arrive after the fragment has left its activity; getActivity()
                // is then null and the result is dropped without touching any views.
                if (getActivity() == null) {
                    return;
                }
                Map<String, Object> resultMap = ParserUtils.parseGetMySalaryList(t);
                String apiState = resultMap.get("ApiState").toString();
                if ("100".equals(apiState)) {
                    List<MySalaryModel> list = (List<MySalaryModel>) resultMap.get("mMySalaryList");
                    // Cleared even when the list is null, so a success with no slips empties the
                    // grid.
                    mSalaryModels.clear();
                    if (list != null) {
                        mSalaryModels.addAll(list);
                    }
                    mSalaryAdapter.refresh(mSalaryModels);
                } else {
                    // Non-success states are handed to dealWithFailureState with the server
                    // message.
                    CommonUtils.dealWithFailureState(getActivity(), apiState, resultMap.get("ApiMsg").toString());
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The toast and getString need an attached activity, so the message is skipped
                // once the fragment is detached.
                if (getActivity() != null) {
                    CommonUtils.showShortToast(getActivity(), getString(R.string.server_exception_prompt));
                }
            }
        });
    }
}
