/*
 * Fills each hall row from a FriendModel: name, distance and age as text, a round avatar and a
 * gender icon. The avatar goes through the same steps as the friend list. It is read from memory
 * if cached; otherwise it is loaded with the default head image as placeholder and error image.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.FriendModel;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class HallAdapter extends KJAdapter<FriendModel>{

    public HallAdapter(AbsListView view, Set<FriendModel> datas) {
        super(view, datas, R.layout.item_hall);
    }

    @Override
    public void convert(AdapterHolder helper, FriendModel item, boolean isScrolling) {
        helper.setText(R.id.item_hall_user_name, item.getRealName());
        helper.setText(R.id.item_hall_user_distance, item.getDistance());
        helper.setText(R.id.item_hall_user_age, item.getAge());

        CircleImageView userHead = (CircleImageView) helper.getView(R.id.item_hall_user_head);
        //图片缓存，设置图片
        String userHeadUrl = item.getAvatar();
        // On a cache miss, the builder loads the URL into the view and caches the result, so the
        // next bind of the same URL takes the fast branch.
        Bitmap bitmap = BitmapCore.getMemoryBitmap(userHeadUrl);
        if(bitmap!=null){
            userHead.setImageBitmap(bitmap);
        }else{
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(userHead)
                    .url(userHeadUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }

        String gender = item.getGender();
        ImageView userGender = (ImageView) helper.getView(R.id.item_hall_user_gender);
        // Only the exact string "2" selects the female icon. A null or empty value, "1" or any
        // other string falls through to the male icon.
        if(!TextUtils.isEmpty(gender)&&gender.equals("2")){
            userGender.setImageResource(R.drawable.registration_female_img);
        }else{
            userGender.setImageResource(R.drawable.registration_male_img);
        }

    }
}
