/*
 * Lets the user pick images from device storage in a three-column grid and returns their paths.
 * initData reads the limits and any preselected paths from the intent, then loads the MediaStore
 * list at once or after the storage permission is granted. mResults is the one shared selection:
 * the adapter reads it for check marks, taps toggle it, the title bar shows its size, and the done
 * action returns it.
 */
package com.ixrolio.part.time.onlinenew.widget.imagesselector;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;
import com.ixrolio.part.time.onlinenew.widget.EmptyLayout;
import com.ixrolio.part.time.onlinenew.widget.imagesselector.models.ImageItem;
import com.ixrolio.part.time.onlinenew.widget.imagesselector.utilities.DraweeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 多图选择：列出设备相册（MediaStore）中的图片，最多选 selector_max_image_number 张，
 * 完成时以 selector_results 返回所选图片的路径
 */
public class ImagesSelectorActivity extends TitleBarActivity implements OnImageRecyclerViewInteractionListener {

    @BindView(id = R.id.images_selector_grid)
    private RecyclerView mGrid;
    @BindView(id = R.id.images_selector_empty_layout)
    private EmptyLayout mEmptyLayout;

    /**
     * Defaults to 9 when the caller passes no limit.
     */
    private int mMaxNumber;
    /**
     * Minimum file size in bytes for the MediaStore query; 0 keeps every image.
     */
    private int mMinSize;
    /**
     * Paths in the order they were picked, starting from the caller's list when one is given.
     */
    private ArrayList<String> mResults;
    private List<ImageItem> mImages = new ArrayList<ImageItem>();
    private ImagesAdapter mAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_images_selector);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        mMaxNumber = intent.getIntExtra("selector_max_image_number", 9);
        mMinSize = intent.getIntExtra("selector_min_image_size", 0);
        mResults = intent.getStringArrayListExtra("selector_initial_selected_list");
        if (mResults == null) {
            mResults = new ArrayList<String>();
        }
        mAdapter = new ImagesAdapter();
        mGrid.setLayoutManager(new GridLayoutManager(this, 3));
        mGrid.setAdapter(mAdapter);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Request code 115 must match the check in onRequestPermissionsResult, which loads the
            // images once access is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 115);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, so the count is current after returning to the screen.
        mTvTitle.setText("选择图片");
        mRightText.setVisibility(View.VISIBLE);
        showCount();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 115) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                CommonUtils.showShortToast(this, getString(R.string.selector_permission_error));
            }
        }
    }

    /**
     * 相册中不小于 selector_min_image_size 字节的图片，新的在前
     */
    private void loadImages() {
        mImages.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        // Column indexes 0, 1 and 2 below follow the projection order: path, display name, date
        // added. Rows are filtered to SIZE >= mMinSize and sorted newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.SIZE + ">=?", new String[]{String.valueOf(mMinSize)},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, which shows the no-data panel below.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImages.add(new ImageItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
            cursor.close();
        }
        // Runs before the emptiness check so the grid also clears when a reload finds nothing.
        mAdapter.notifyDataSetChanged();
        if (mImages.isEmpty()) {
            mEmptyLayout.setNoDataContent("相册中没有图片");
            mEmptyLayout.setErrorType(3);
        } else {
            mEmptyLayout.dismiss();
        }
    }

    /**
     * 点击一张图片：选中或取消，最多 mMaxNumber 张
     */
    @Override
    public void onImageItemInteraction(ImageItem item) {
        // Removing is always allowed; adding stops at the limit, e.g. with mMaxNumber 9 and 9
        // chosen, a tenth tap only shows a toast and changes nothing.
        if (mResults.contains(item.path)) {
            mResults.remove(item.path);
        } else if (mResults.size() >= mMaxNumber) {
            CommonUtils.showShortToast(this, "最多选择" + mMaxNumber + "张图片");
            return;
        } else {
            mResults.add(item.path);
        }
        // Rebinds every cell so the check marks match mResults.
        mAdapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        mRightText.setText("完成(" + mResults.size() + "/" + mMaxNumber + ")");
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        Intent data = new Intent();
        // The selected paths come back in pick order, with any preselected ones first.
        data.putStringArrayListExtra("selector_results", mResults);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onBackClick() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and no paths.
        super.onBackClick();
        finish();
    }

    /**
     * 图片网格：缩略图和选中标记
     */
    private class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

        /**
         * One third of the screen width in pixels, e.g. 360 on a screen 1080 pixels wide.
         */
        private final int mItemWidth = DensityUtils.getScreenW(ImagesSelectorActivity.this) / 3;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images_selector, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ImageItem item = mImages.get(position);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mImg.getLayoutParams();
            // Width and height are set before showThumb because it reads these layout params to
            // size the decode.
            params.width = mItemWidth;
            params.height = mItemWidth;
            holder.mImg.setLayoutParams(params);
            DraweeUtils.showThumb(Uri.fromFile(new File(item.path)), holder.mImg);
            holder.mCheck.setChecked(mResults.contains(item.path));
            // Replaced on each bind so a recycled cell always acts on its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageItemInteraction(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final SimpleDraweeView mImg;
            final CheckBox mCheck;

            ViewHolder(View view) {
                super(view);
                mImg = (SimpleDraweeView) view.findViewById(R.id.images_selector_item_img);
                mCheck = (CheckBox) view.findViewById(R.id.images_selector_item_check);
            }
        }
    }
}
