/*
 * Binds posts (SttListItemModel) into list rows through the KJAdapter base, which supplies an
 * AdapterHolder to convert for each row. Each row shows the author, time, device, text and
 * counters, loads the avatar from the memory cache or asynchronously, and fills a nested thumbnail
 * grid through SttItemImagesAdapter. Taps on the share, comment and praise areas are not handled
 * here: they post Messages with codes 1010, 1011 and 1007 to the Handler passed in, and the owning
 * screen must process them. Only image taps act directly, by opening ImagePreviewActivity.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.SttListItemModel;
import com.ixrolio.part.time.onlinenew.ui.member.personal.ImagePreviewActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.ArrayList;
import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;
import org.kymjs.kjframe.widget.MyGridView;

/**
 * 动态列表的Adapter
 */
public class SttAdapter extends KJAdapter<SttListItemModel> {

    /**
     * Receives every click message from the rows; each tap calls sendMessage on it directly.
     */
    private Handler mHandler;
    /**
     * Screen width in pixels, passed on to each thumbnail adapter to size its cells.
     */
    private int mScreenW;

    public SttAdapter(AbsListView view, Set<SttListItemModel> models, Handler handler, int screenW) {
        super(view, models, R.layout.item_sociality_stt_layout);
        mHandler = handler;
        mScreenW = screenW;
    }

    @Override
    public void convert(AdapterHolder helper, final SttListItemModel item, boolean isScrolling) {

        // 动态的基本内容
        helper.setText(R.id.item_stt_name, item.getNickName());
        helper.setText(R.id.item_stt_time, item.getCreatedt());
        helper.setText(R.id.item_stt_from_device, "来自 " + item.getDeviceName());
        helper.setText(R.id.item_stt_content_text, item.getContent());
        helper.setText(R.id.item_stt_forwarding_num, item.getForwardCount());
        helper.setText(R.id.item_stt_comment_num, item.getReviewCount());
        helper.setText(R.id.item_stt_praise_num, item.getGoodCount());

        View bottomSpace = helper.getView(R.id.item_stt_bottom_space);
        bottomSpace.setVisibility(View.VISIBLE);

        ImageView movement_praise_img = helper.getView(R.id.item_stt_praise_img);
        // The filled praise icon is shown only when getIsRiokin is exactly "1"; null, empty or any
        // other value shows the plain icon, and TextUtils.isEmpty keeps equals from being called
        // on null.
        if (!TextUtils.isEmpty(item.getIsRiokin()) && item.getIsRiokin().equals("1")) {
            movement_praise_img.setImageResource(R.drawable.stt_has_praise_img);
        } else {
            movement_praise_img.setImageResource(R.drawable.stt_praise_img);
        }

        // 动态Item点击事件,与评论点击相同
        LinearLayout top_layout = helper.getView(R.id.item_stt_top_layout);
        // Tapping the header area sends the same 1011 message as the comment button.
        toCommentClick(top_layout, item);

        CircleImageView head_img = helper.getView(R.id.item_stt_head_img);
        String avatarUrl = item.getAvatar();
        // A hit in the memory cache is set at once; otherwise a load is started that caches its
        // result and shows the default head image while loading and on failure.
        Bitmap bitmap = BitmapCore.getMemoryBitmap(avatarUrl);
        if (bitmap != null) {
            head_img.setImageBitmap(bitmap);
        } else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(head_img)
                    .url(avatarUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }

        // 动态的多图显示以及点击事件
        final ArrayList<String> imgList = item.getArticleImageList();
        final ArrayList<String> tinyImgList = item.getArticleTinyImageList();

        final MyGridView myGridView = helper.getView(R.id.item_stt_img_grid);
        myGridView.setHaveScrollbar(false);
        // The grid is driven by the thumbnail list; a null or empty list hides the grid with GONE
        // so it takes no space.
        if (tinyImgList != null && tinyImgList.size() > 0) {
            myGridView.setVisibility(View.VISIBLE);
            // One thumbnail gets one column and two or more get three, so a post with two images
            // leaves the third column empty.
            if (tinyImgList.size() >= 2) {
                myGridView.setNumColumns(3);
            } else {
                myGridView.setNumColumns(tinyImgList.size());
            }
            // The post's width and height strings are parsed with Integer.valueOf and decide how a
            // single thumbnail is sized; a new adapter is created on every bind.
            SttItemImagesAdapter sttItemImagesAdapter = new SttItemImagesAdapter(myGridView.getContext(), tinyImgList,
                    Integer.valueOf(item.getWidth()), Integer.valueOf(item.getHeight()), mScreenW);
            myGridView.setAdapter(sttItemImagesAdapter);

            // The tapped index is applied to the full-size image list, not the thumbnail list, so
            // the preview relies on both lists sharing the same order.
            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(myGridView.getContext(), ImagePreviewActivity.class);
                    intent.putStringArrayListExtra("imgUrlList", imgList);
                    intent.putExtra("position", position);
                    myGridView.getContext().startActivity(intent);
                }
            });

        } else {
            myGridView.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so each one captures the item now shown in this
        // row.
        RelativeLayout forwarding_layout = helper.getView(R.id.item_stt_forwarding_layout);
        RelativeLayout comment_layout = helper.getView(R.id.item_stt_comment_layout);
        RelativeLayout praise_layout = helper.getView(R.id.item_stt_praise_layout);

        // 转发按钮点击监听
        onShareOnClick(forwarding_layout, item);
        // 评论按钮点击监听
        toCommentClick(comment_layout, item);
        // 点赞按钮点击监听
        onSttPraiseOnClick(praise_layout, item);

    }

    /**
     * 转发监听
     */
    private void onShareOnClick(View view, final SttListItemModel item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1010 carries the whole item as obj; what forwarding does is left to the
                // Handler.
                Message message = new Message();
                message.what = 1010;
                message.obj = item;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 评论点击监听
     */
    private void toCommentClick(View view, final SttListItemModel item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1011 carries the whole item; both the header area and the comment button
                // send it.
                Message message = new Message();
                message.what = 1011;
                message.obj = item;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 点赞点击监听
     */
    private void onSttPraiseOnClick(View view, final SttListItemModel item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already-praised post only gets a toast and nothing is sent; otherwise code
                // 1007 is sent carrying just the post ID rather than the item.
                if (!TextUtils.isEmpty(item.getIsRiokin()) && item.getIsRiokin().equals("1")) {
                    CommonUtils.showShortToast(v.getContext(), "已经赞过了");
                } else {
                    Message message = new Message();
                    message.what = 1007;
                    message.obj = item.getReleaseArticleID();
                    mHandler.sendMessage(message);
                }
            }
        });
    }

}
