/*
 * Shows avatar choices in an adapter view, one row per HeadImgModel, with the avatar image and a
 * check mark when that avatar is the default. getView reuses rows through a ViewHolder kept in the
 * view tag. It takes the bitmap from BitmapCore's memory cache when present, and otherwise asks
 * BitmapCore to load it into the row with a placeholder. refreshAfterClick swaps in a new list and
 * redraws all rows.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.HeadImgModel;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.List;

public class PerHeadImgAdapter extends BaseAdapter {

    private Context mContext;
    private List<HeadImgModel> mHeadImgModelList;

    private LayoutInflater mLayoutInflater;
    /**
     * Holds the holder of the row bound most recently; every getView call reassigns it, so it only
     * has meaning inside that call.
     */
    private ViewHolder mViewHolder;


    public PerHeadImgAdapter(Context context, List<HeadImgModel> data) {

        mContext = context;
        mHeadImgModelList = data;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mHeadImgModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHeadImgModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids refer to list slots and shift when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.item_per_head_img_layout, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mHeadImg = (ImageView) convertView.findViewById(R.id.item_per_head_img);
            mViewHolder.mCheckImg = (ImageView) convertView.findViewById(R.id.item_per_head_check_img);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        HeadImgModel mHeadImgModel = mHeadImgModelList.get(position);
        String imgUrl = mHeadImgModel.getAvatar();

        // A bitmap already decoded in memory is set directly, which skips the loader and its
        // placeholder for avatars that have been shown before.
        Bitmap mBitmap = BitmapCore.getMemoryBitmap(imgUrl);
        if (mBitmap != null) {
            mViewHolder.mHeadImg.setImageBitmap(mBitmap);
        } else {
            // On a cache miss, default_head_img is shown while loading and again if loading fails.
            // shouldCache(true) lets a later bind of the same URL take the memory-cache branch
            // above.
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(mViewHolder.mHeadImg)
                    .url(imgUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img).doTask();
        }

        // Only the exact string "1" marks the default avatar; empty, null or any other value hides
        // the check mark. Both visibilities are set so a recycled row does not keep the previous
        // row's state.
        if (!TextUtils.isEmpty(mHeadImgModel.getIsDefault()) && mHeadImgModel.getIsDefault().equals("1")) {
            mViewHolder.mCheckImg.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mCheckImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView mHeadImg;
        ImageView mCheckImg;
    }

    /**
     * 更新后刷新
     */
    public void refreshAfterClick(List<HeadImgModel> mHeadImgModelList) {
        // The caller's list reference is kept, not a copy, so this list drives getCount and
        // getView from now on.
        this.mHeadImgModelList = mHeadImgModelList;
        notifyDataSetChanged();
    }

}
