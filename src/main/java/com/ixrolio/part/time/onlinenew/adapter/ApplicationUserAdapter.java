/*
 * Fills each item_applicants_list row from a JobRegInfoModel: name, school and age as text, plus
 * an avatar and a gender icon. The avatar comes from BitmapCore's memory cache when it is there.
 * Otherwise an asynchronous load into the view is started, with default_head_img shown while
 * loading and on error.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 用工申请用户列表适配器
 */
public class ApplicationUserAdapter extends KJAdapter<JobRegInfoModel> {

    public ApplicationUserAdapter(AbsListView view, Set<JobRegInfoModel> mDatas) {
        super(view, mDatas, R.layout.item_applicants_list);
    }

    @Override
    public void convert(AdapterHolder holder, JobRegInfoModel itemData, boolean isScrolling) {

        //设置用户名字
        holder.setText(R.id.item_application_user_name, itemData.getRealName());

        //设置用户学校
        holder.setText(R.id.item_application_user_school, itemData.getGraduateSchool());

        //设置用户年龄
        holder.setText(R.id.item_application_user_age, itemData.getAge());

        //设置用户头像
        CircleImageView headImg = (CircleImageView) holder.getView(R.id.item_application_user_head);

        String path = itemData.getAvatar();
        // On a cache hit the bitmap is set at once, so scrolling back to a row already seen starts
        // no new request.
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
        ImageView genderImg = (ImageView) holder.getView(R.id.item_application_user_gender);

        // Only the value "2" selects the female icon; empty, null or any other value shows the
        // male icon.
        if (!TextUtils.isEmpty(gender) && gender.equals("2")) {
            genderImg.setImageResource(R.drawable.registration_female_img);
        } else {
            genderImg.setImageResource(R.drawable.registration_male_img);
        }
    }
}
