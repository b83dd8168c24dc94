/*
 * Builds each pager page afresh through the subclass's getView, adds it to the container and uses
 * the view itself as the page key; returning POSITION_NONE makes the pager drop and rebuild every
 * page whenever notifyDataSetChanged runs.
 */
package com.ixrolio.part.time.onlinenew.widget.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮播图适配器：每页由 getView 生成，数据变化时各页重新生成
 */
public abstract class DynamicPagerAdapter extends PagerAdapter {

    /** 生成第 position 页的视图 */
    public abstract View getView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the view that instantiateItem added, so the cast always holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
