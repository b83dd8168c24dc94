package com.ixrolio.part.time.onlinenew.ui.member.personal;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrolio.part.time.onlinenew.R;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 图片预览：左右翻看 imgUrlList 中的图片，从 position 那张开始
 */
public class ImagePreviewActivity extends KJActivity {

    @BindView(id = R.id.image_preview_pager)
    private ViewPager mPager;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_image_preview);
    }

    @Override
    public void initData() {
        super.initData();
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("imgUrlList");
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView view = new SimpleDraweeView(ImagePreviewActivity.this);
                view.setImageURI(Uri.parse(urls.get(position)));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
