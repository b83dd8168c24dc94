/*
 * Base activity for screens that use the shared title bar. The framework binds the back image,
 * title text and right text by id, and clicks on the back image and the right text reach two empty
 * hooks that subclasses override.
 */
package com.ixrolio.part.time.onlinenew.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 带公共标题栏（layout/titlebar）的 Activity：左侧返回，中间标题，右侧菜单
 */
public abstract class TitleBarActivity extends KJActivity {

    @BindView(id = R.id.titlebar_img_back, click = true)
    protected ImageView mImgBack;
    @BindView(id = R.id.titlebar_text_title)
    protected TextView mTvTitle;
    @BindView(id = R.id.titlebar_text_right, click = true)
    protected TextView mRightText;

    @Override
    public void widgetClick(View v) {
        // Keeps the base class's click handling; any id other than the two below gets nothing more
        // here.
        super.widgetClick(v);
        if (v.getId() == R.id.titlebar_img_back) {
            onBackClick();
        } else if (v.getId() == R.id.titlebar_text_right) {
            onMenuClick();
        }
    }

    /** 返回按钮，由子类决定去向 */
    protected void onBackClick() {
    }

    /** 右侧菜单 */
    protected void onMenuClick() {
    }
}
