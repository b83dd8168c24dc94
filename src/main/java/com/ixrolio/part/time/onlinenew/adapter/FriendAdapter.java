/*
 * Binds each friend record to a row of the list layout, showing the friend's real name and a round
 * avatar. KJAdapter calls convert once per row it draws. The avatar is taken from BitmapCore's
 * in-memory cache when present. Otherwise a background load starts, with the default head image
 * shown while loading and on failure.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Bitmap;
import android.widget.AbsListView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.FriendModel;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class FriendAdapter extends KJAdapter<FriendModel> {

    public FriendAdapter(AbsListView view, Set<FriendModel> datas) {
        super(view, datas, R.layout.item_friend);
    }



    @Override
    public void convert(AdapterHolder adapterHolder, FriendModel friendModel, boolean isScrolling) {
        adapterHolder.setText(R.id.item_friend_user_name, friendModel.getRealName());

        CircleImageView userHead = (CircleImageView) adapterHolder.getView(R.id.item_friend_user_head);
        //图片缓存，设置图片
        String userHeadUrl = friendModel.getAvatar();
        // The memory lookup comes first so that a row rebound while scrolling shows an avatar that
        // is already cached at once, instead of starting a new load.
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
    }
}
