/*
 * Binds comment items into a list view through KJAdapter, filling in the nickname, time and
 * comment text and loading each avatar. The avatar follows the same path as in the post list: a
 * memory-cache hit is shown at once, and otherwise an async load runs with the default head image
 * for both the loading and error states.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Bitmap;
import android.widget.AbsListView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.SttCommentItemModel;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 我的动态评论界面的Adapter
 */
public class SttCommentAdapter extends KJAdapter<SttCommentItemModel> {

    public SttCommentAdapter(AbsListView view, Set<SttCommentItemModel> models) {
        super(view, models, R.layout.item_stt_comment);
    }

    @Override
    public void convert(AdapterHolder helper, SttCommentItemModel item, boolean isScrolling) {

        helper.setText(R.id.item_stt_comment_nickname, item.getNickName());
        helper.setText(R.id.item_stt_comment_time, item.getCreatedt());
        helper.setText(R.id.item_stt_comment_content, item.getCommContent());

        CircleImageView item_stt_head_img = helper.getView(R.id.item_stt_comment_head_img);
        String avatarUrl = item.getAvatar();
        // Checking the memory cache first lets a cached avatar be set directly, without starting a
        // new load that shows the placeholder.
        Bitmap bitmap = BitmapCore.getMemoryBitmap(avatarUrl);
        if (bitmap != null) {
            item_stt_head_img.setImageBitmap(bitmap);
        } else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(item_stt_head_img)
                    .url(avatarUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }
    }

}
