/*
 * Shows friend requests from FriendModel items in item_apply_friend rows, each with a name, an
 * avatar and an accept button. The accept button does no work here: it posts a message to the
 * Handler given at construction, and the code that owns that Handler acts on it.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.FriendModel;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 申请添加好友列表适配器
 */
public class ApplyFriendAdapter extends KJAdapter<FriendModel> {

    /**
     * Receives the accept messages; onClick calls it directly, so it has to be set before any
     * button is clicked.
     */
    private Handler mHandler;

    public ApplyFriendAdapter(AbsListView view, Set<FriendModel> mDatas, Handler handler) {
        super(view, mDatas, R.layout.item_apply_friend);
        mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder holder, FriendModel itemData, boolean isScrolling) {

        //设置好友名字
        holder.setText(R.id.item_apply_friend_user_name, itemData.getRealName());

        //设置好友头像
        CircleImageView headImg = (CircleImageView) holder.getView(R.id.item_apply_friend_user_head);

        String path = itemData.getAvatar();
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

        //设置接受添加好友申请按钮
        onAcceptFriendClick(holder.getView(R.id.item_apply_friend_accept_btn), itemData);
    }

    //好友申请接受
    private void onAcceptFriendClick(View button, final FriendModel friendModel) {
        // A new listener is set on every bind and replaces the one left from the item this
        // recycled button showed before, so the captured model is always the current row's.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                // The receiving Handler has to match what 1019 and cast obj back to FriendModel.
                message.what = 1019;
                message.obj = friendModel;
                mHandler.sendMessage(message);
            }
        });
    }
}
