/*
 * Renders each JobRegInfoModel in the list for choosing staff as an item_choose_pt_user row with
 * name, remark, sign count, avatar, gender icon and checkbox. The checkbox only mirrors the item's
 * isChosen flag. Nothing in this adapter changes that flag, so a change to it shows only after the
 * row is bound again.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 选择员工签到列表适配器
 */
public class ChoosePtUserAdapter extends KJAdapter<JobRegInfoModel> {

    public ChoosePtUserAdapter(AbsListView view, Set<JobRegInfoModel> mDatas) {
        super(view, mDatas, R.layout.item_choose_pt_user);
    }

    @Override
    public void convert(AdapterHolder holder, JobRegInfoModel itemData, boolean isScrolling) {

        //用户名字
        holder.setText(R.id.item_choose_pt_user_name, itemData.getRealName());

        //用户备注
        String remark = itemData.getEmploymentRemark();
        // An empty or null remark is replaced by a fixed placeholder sentence, so the remark line
        // is never blank.
        holder.setText(R.id.item_choose_pt_user_remarks, TextUtils.isEmpty(remark) ? "暂无备注信息。" : remark);

        //用户签到次数
        holder.setText(R.id.item_choose_pt_user_sign, "签到" + itemData.getSignoutTotal() + "次");

        //用户头像
        CircleImageView headImg = (CircleImageView) holder.getView(R.id.item_choose_pt_user_header);

        String path = itemData.getAvatar();
        // A bitmap already in memory is set at once; otherwise BitmapCore loads and caches it,
        // showing default_head_img while loading and if the load fails.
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

        //设置用户性别
        String gender = itemData.getGender();
        ImageView genderImg = (ImageView) holder.getView(R.id.item_choose_pt_user_gender);

        // Only "2" gives the female icon; any other value, empty or null, gives the male one.
        if (!TextUtils.isEmpty(gender) && gender.equals("2")) {
            genderImg.setImageResource(R.drawable.registration_female_img);
        } else {
            genderImg.setImageResource(R.drawable.registration_male_img);
        }

        //设置选择按钮
        CheckBox checkBox = (CheckBox) holder.getView(R.id.item_choose_pt_user_check);

        // Both branches set the box explicitly, because a recycled row would otherwise keep the
        // checked state of the item it showed before.
        if (itemData.isChosen()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }
}
