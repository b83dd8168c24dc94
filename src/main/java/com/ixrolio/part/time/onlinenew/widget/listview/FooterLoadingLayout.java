/*
 * Footer line under a list with two states, loading and no-more-data; the show methods are
 * package-private and used by the pull-to-refresh container, which also hides it.
 */
package com.ixrolio.part.time.onlinenew.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;

/**
 * 上拉加载时列表底部的提示
 */
public class FooterLoadingLayout extends FrameLayout {

    private final TextView text;
    private CharSequence noMoreDataText;

    public FooterLoadingLayout(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 20, 0, 20);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNoMoreDataText(CharSequence noMoreDataText) {
        this.noMoreDataText = noMoreDataText;
    }

    void showLoading() {
        text.setText(R.string.loading);
        setVisibility(View.VISIBLE);
    }

    void showNoMoreData() {
        // Shows empty text if setNoMoreDataText was never called, since the field starts null.
        text.setText(noMoreDataText);
        setVisibility(View.VISIBLE);
    }
}
