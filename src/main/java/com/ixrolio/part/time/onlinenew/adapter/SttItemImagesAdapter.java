/*
 * Supplies thumbnail cells for the image grid inside a post row, sizing each SimpleDraweeView from
 * the post's image size and screen-width bounds computed in the constructor. A post with one image
 * at least as wide as a grid cell is scaled into a box two-thirds of the screen wide and half the
 * screen high, keeping its aspect ratio. Every other case uses equal square cells. Images are
 * loaded from URI strings through DraweeUtils.showThumb.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.widget.imagesselector.utilities.DraweeUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 发布的动态的图片Adapter
 */
public class SttItemImagesAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mImagesList;
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;
    // 图片宽高
    private int mImageWidth;
    private int mImageHeight;
    // 长宽比
    private float mAspectRatio = 1.0f;
    // 九宫格每一项的宽
    private int mItemWith;
    // 屏幕宽度
    private int mScreenW;

    private int mOneItemWidth;
    private int mOneItemHeight;

    public SttItemImagesAdapter(Context context, ArrayList<String> list, int width, int height, int screenW) {
        this.mContext = context;
        this.mImagesList = list;

        mImageWidth = width;
        mImageHeight = height;
        // Width over height as a float; for example, 1000x500 gives 2.0.
        mAspectRatio = 1.0f * mImageWidth / mImageHeight;

        mScreenW = screenW;
        // Bounds for a single image: on a 1080px screen the box is 720 wide and 540 high.
        mOneItemWidth = mScreenW * 2 / 3;
        mOneItemHeight = mScreenW / 2;

        // Side of a square cell: the screen width minus 30dp in pixels, split three ways; if 30dp
        // is 90px on a 1080px screen, each cell is 330px.
        mItemWith = (mScreenW - DensityUtils.dip2px(mContext, 30)) / 3;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mImagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_stt_item_images, null);
            mViewHolder = new ViewHolder();

            mViewHolder.mItemImg = (SimpleDraweeView) convertView.findViewById(R.id.item_stt_item_images_img);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.mItemImg.getLayoutParams();
        // Only a lone image no narrower than a grid cell gets the free-size layout; a narrow
        // single image or any post with several images falls to the square branch.
        if (mImagesList.size() == 1 && mImageWidth >= mItemWith) {
            if (mImageWidth >= mImageHeight) {

                // Landscape or square: width is capped at mOneItemWidth and height follows the
                // ratio, so 1000x500 becomes 720x360; smaller images keep their own size.
                if (mImageWidth > mOneItemWidth) {
                    layoutParams.width = mOneItemWidth;
                    layoutParams.height = (int) (mOneItemWidth / mAspectRatio);
                } else {
                    layoutParams.width = mImageWidth;
                    layoutParams.height = mImageHeight;
                }
            } else {

                // Portrait: height is capped at mOneItemHeight and width follows the ratio, so
                // 400x800 with a 540 cap becomes 270x540.
                if (mImageHeight > mOneItemHeight) {
                    layoutParams.width = (int) (mOneItemHeight * mAspectRatio);
                    layoutParams.height = mOneItemHeight;
                } else {
                    layoutParams.width = mImageWidth;
                    layoutParams.height = mImageHeight;
                }
            }
            mViewHolder.mItemImg.setAspectRatio(mAspectRatio);
        } else {
            layoutParams.width = mItemWith;
            layoutParams.height = mItemWith;
            mViewHolder.mItemImg.setAspectRatio(1.0f);
        }
        // Writing the changed params back requests a new layout with the chosen size.
        mViewHolder.mItemImg.setLayoutParams(layoutParams);

        DraweeUtils.showThumb(Uri.parse(mImagesList.get(position)), mViewHolder.mItemImg);
        return convertView;
    }

    public class ViewHolder {
        SimpleDraweeView mItemImg;
    }

    /**
     * 刷新适配器
     */
    public void refreshAdapter(ArrayList<String> list) {
        // Only the URL list is replaced; the image width, height and bounds set in the constructor
        // stay, so single-image sizing still uses the original dimensions.
        mImagesList = list;
        notifyDataSetChanged();
    }
}
