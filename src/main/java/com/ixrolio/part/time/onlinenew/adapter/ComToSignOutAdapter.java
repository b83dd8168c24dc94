/*
 * Binds each worker waiting to sign out, a JobRegInfoModel, to an item_sign_out row with name,
 * introduction, sign-out date, a colored amount, checkbox, avatar and gender icon. Every tap is
 * sent as a Message to the Handler passed in. The check area sends the item's userPartJobID, the
 * call view sends the mobile number, and the amount view sends the whole model. The adapter never
 * changes item state itself, so the checkbox follows isChosen only when rows are bound again.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.utils.UserUtil;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 待签退列表适配器
 */
public class ComToSignOutAdapter extends KJAdapter<JobRegInfoModel> {

    /**
     * Target of the three click messages; its owner tells them apart by what: 1012, 1013 and 1016.
     */
    private Handler mHandler;

    public ComToSignOutAdapter(AbsListView view, Set<JobRegInfoModel> mDatas, Handler handler) {
        super(view, mDatas, R.layout.item_sign_out);
        mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder holder, final JobRegInfoModel itemData, boolean isScrolling) {

        //用户名字
        holder.setText(R.id.item_reg_details_reg_name, itemData.getRealName());

        //用户简介
        holder.setText(R.id.item_reg_details_reg_intro, itemData.getSelfIntroduction());

        //签退日期
        holder.setText(R.id.item_reg_details_reg_work_date, "签退日期: " + itemData.getSignTime());

        //签退金额
        TextView texView = (TextView) holder.getView(R.id.item_reg_details_pt_times);

        // The amount is wrapped by UserUtil.ColorText with #EF3737 and parsed with Html.fromHtml;
        // an empty or null amount is shown as 0 in the same way.
        if (!TextUtils.isEmpty(itemData.getSignTotalAmount())) {
            texView.setText(Html.fromHtml("签退金额" + UserUtil.ColorText("#EF3737", itemData.getSignTotalAmount()) + "元"));
        } else {
            texView.setText(Html.fromHtml("签退金额" + UserUtil.ColorText("#EF3737", "0") + "元"));
        }

        //兼职次数
        toSkipPtTimes(texView, itemData);

        //员工选择/未选择
        CheckBox checkBox = (CheckBox) holder.getView(R.id.item_reg_details_reg_check);

        // The box only mirrors isChosen. Both branches set it, so a recycled row never keeps
        // another item's check.
        if (itemData.isChosen()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        //用户头像
        CircleImageView headImg = (CircleImageView) holder.getView(R.id.item_reg_details_reg_header);

        String path = itemData.getAvatar();

        // A bitmap already cached in memory is shown at once; otherwise an asynchronous load shows
        // default_head_img until it finishes or fails.
        Bitmap bitmap = BitmapCore.getMemoryBitmap(path);

        if (bitmap != null) {
            headImg.setImageBitmap(bitmap);
        } else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(headImg)
                    .url(path)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }

        //用户性别
        String gender = itemData.getGender();
        ImageView genderImg = (ImageView) holder.getView(R.id.item_reg_details_reg_gender);

        // Only "2" picks the female icon; any other value, empty or null, shows the male one.
        if (!TextUtils.isEmpty(gender) && gender.equals("2")) {
            genderImg.setImageResource(R.drawable.registration_female_img);
        } else {
            genderImg.setImageResource(R.drawable.registration_male_img);
        }

        //用户联系电话
        final String mobile = itemData.getMobile();
        TextView callTextView = (TextView) holder.getView(R.id.item_reg_details_reg_call);
        // The mobile number is captured at bind time; only the Handler decides what to do with it.
        toContactPerClick(callTextView, mobile);

        //用户选择/未选择事件
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.item_reg_details_reg_check_layout);
        // Taps on the surrounding layout, not on the CheckBox, send only the ID. The checked state
        // is read from isChosen again on the next bind.
        toCheckClick(layout, itemData.getUserPartJobID());

    }

    //用户选择/未选择事件
    private void toCheckClick(View view, final String userPartJobID) {
        // Each bind replaces the listener, so a recycled row reports the item it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1012;
                message.obj = userPartJobID;
                mHandler.sendMessage(message);
            }
        });
    }

    //联系人点击事件
    private void toContactPerClick(View view, final String mobile) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1013;
                message.obj = mobile;
                mHandler.sendMessage(message);
            }
        });
    }

    //用户当前签退兼职次数
    private void toSkipPtTimes(View view, final JobRegInfoModel model) {

        // The listener sits on the amount view, so tapping the amount sends the full model with
        // what 1016.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1016;
                message.obj = model;
                mHandler.sendMessage(message);
            }
        });
    }
}
