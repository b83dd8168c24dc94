/*
 * Full-screen image viewer: a ViewPager pages through the URL list passed as the imgUrlList extra,
 * opening at the position extra. Each page is a plain ImageView created on demand. It is filled
 * from the bitmap memory cache when the URL is already there, or else loaded asynchronously with
 * the default head image as placeholder and error image.
 */
package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrolio.part.time.onlinenew.R;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 图片预览：左右滑动查看 imgUrlList 中的图片，从 position 指定的那张开始
 */
public class ImagePreviewActivity extends KJActivity {

    @BindView(id = R.id.image_preview_pager)
    private ViewPager mPager;

    private ArrayList<String> mImgUrlList;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_image_preview);
    }

    @Override
    public void initData() {
        super.initData();
        mImgUrlList = getIntent().getStringArrayListExtra("imgUrlList");
        // A missing extra becomes an empty list, so the adapter reports zero pages instead of
        // failing on null.
        if (mImgUrlList == null) {
            mImgUrlList = new ArrayList<>();
        }
        mPager.setAdapter(new ImagePagerAdapter());
        mPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = mImgUrlList.get(position);
            // A cached bitmap is set at once, skipping the loader and its placeholder.
            Bitmap bitmap = BitmapCore.getMemoryBitmap(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                new BitmapCore.Builder()
                        .shouldCache(true)
                        .view(imageView)
                        .url(url)
                        .loadResId(R.drawable.default_head_img)
                        .errorResId(R.drawable.default_head_img)
                        .doTask();
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page view the pager no longer keeps; a new ImageView is made if that page
            // comes back.
            container.removeView((View) object);
        }
    }
}
