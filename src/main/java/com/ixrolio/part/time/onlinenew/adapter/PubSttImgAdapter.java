/*
 * Shows picked image files plus a camera tile in a RecyclerView, three tiles per row. Each list
 * entry is either a file path, shown as a square thumbnail through DraweeUtils, or the marker
 * "CameraLayout", shown as a square camera tile. A click on that tile sends a message with what =
 * 1009 to the handler passed in by the owner. Tile size is computed once in the constructor from
 * the screen width, and refreshAdapterData swaps in a new list and rebinds all items.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.widget.imagesselector.utilities.DraweeUtils;
import com.ixrolio.part.time.onlinenew.widget.imagesselector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.kymjs.kjframe.utils.DensityUtils;

public class PubSttImgAdapter extends RecyclerView.Adapter<PubSttImgAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> mImageFileList;
    private Handler mHandler;

    private int mScreenW;
    /**
     * Side length in pixels of each square tile: screen width minus 32dp, split three ways. For
     * example, a 1080px screen at density 3 gives (1080 - 96) / 3 = 328px, and integer division
     * drops any remainder.
     */
    private int mItemWith;

    public PubSttImgAdapter(Context context, ArrayList<String> imageFileList, Handler handler) {

        mContext = context;
        mImageFileList = imageFileList;

        mHandler = handler;

        mScreenW = DensityUtils.getScreenW(mContext);
        mItemWith = (mScreenW - DensityUtils.dip2px(mContext, 32)) / 3;
    }

    @Override
    public PubSttImgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pub_stt_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PubSttImgAdapter.ViewHolder holder, final int position) {

        String filePath = mImageFileList.get(position);


        // Only this exact string selects the camera tile; any other entry is treated as a file
        // path.
        if ("CameraLayout".equals(filePath)) {
            holder.mDrawee.setVisibility(View.GONE);
            holder.mCameraLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.mCameraLayout.getLayoutParams();
            param.width = mItemWith;
            param.height = mItemWith;
            holder.mCameraLayout.setLayoutParams(param);

            // The click listener is attached on each bind of the camera tile, so it works
            // whichever recycled holder ends up showing it.
            onCameraClick(holder.mCameraLayout);

        } else {
            holder.mDrawee.setVisibility(View.VISIBLE);
            holder.mCameraLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.mDrawee.getLayoutParams();
            param.width = mItemWith;
            param.height = mItemWith;
            holder.mDrawee.setLayoutParams(param);

            File mFile = new File(filePath);

            Uri mUri = null;
            // A path with no existing file shows default_head_img instead, so the tile is still
            // drawn.
            if (mFile.exists()) {
                mUri = Uri.fromFile(mFile);
            } else {
                mUri = FileUtils.getUriByResId(R.drawable.default_head_img);
            }

            DraweeUtils.showThumb(mUri, holder.mDrawee);
        }
    }

    @Override
    public int getItemCount() {
        return mImageFileList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView mDrawee;
        public final LinearLayout mCameraLayout;

        public ViewHolder(View view) {
            super(view);

            mDrawee = (SimpleDraweeView) view
                    .findViewById(R.id.item_pub_stt_image_view);

            mCameraLayout = (LinearLayout) view
                    .findViewById(R.id.item_pub_sociality_camera_layout);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }


    public void refreshAdapterData(ArrayList<String> mFileList) {
        mImageFileList = mFileList;
        notifyDataSetChanged();
    }


    private void onCameraClick(View v) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner of mHandler must match on what == 1009 to react to the camera tile.
                Message msg = new Message();
                msg.what = 1009;
                mHandler.sendMessage(msg);
            }
        });
    }

}
