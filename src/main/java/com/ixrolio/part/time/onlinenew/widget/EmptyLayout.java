/*
 * Full-area status panel over a list: setErrorType shows it with a message, dismiss hides it, and
 * a click listener on the whole panel lets the user retry. The no-data text and image are only
 * stored by their setters and appear on the next no-data call.
 */
package com.ixrolio.part.time.onlinenew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;

/**
 * 列表的状态页：1 无网络，2 加载中，3 无数据，5 加载失败；点击可重试
 */
public class EmptyLayout extends LinearLayout {

    private final ImageView img;
    private final TextView text;
    private String noDataContent;
    private int noDataImg;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.colorFFFFFF);
        // Being clickable makes the panel take taps itself, so they do not reach views beneath it.
        setClickable(true);
        img = new ImageView(context);
        text = new TextView(context);
        addView(img);
        addView(text);
        noDataContent = context.getString(R.string.no_data);
    }

    public void setErrorType(int type) {
        setVisibility(View.VISIBLE);
        // The image is hidden for every type but 3, and shown there only when a drawable was set;
        // 0 means none.
        img.setVisibility(View.GONE);
        if (type == 1) {
            text.setText(R.string.network_exception_prompt);
        } else if (type == 2) {
            text.setText(R.string.loading);
        } else if (type == 3) {
            text.setText(noDataContent);
            if (noDataImg != 0) {
                img.setImageResource(noDataImg);
                img.setVisibility(View.VISIBLE);
            }
        } else {
            // Any type other than 1, 2 or 3, including 5, shows the load-failed text.
            text.setText(R.string.load_failed);
        }
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    public void setNoDataContent(String content) {
        noDataContent = content;
    }

    public void setNoDataImg(int drawableRes) {
        noDataImg = drawableRes;
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
