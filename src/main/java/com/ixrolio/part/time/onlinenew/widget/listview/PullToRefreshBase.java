/*
 * Wraps a scrolling child with a footer and turns vertical drags at the child's edges into refresh
 * callbacks; subclasses create the child, report whether it sits at the top or bottom, and give
 * its row count. onInterceptTouchEvent takes over the gesture once a drag passes the touch slop at
 * an edge, and onTouchEvent fires the callback on release. The caller must report completion
 * before another refresh can start.
 */
package com.ixrolio.part.time.onlinenew.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载更多：在顶部下拉刷新第一页，在底部上拉加载下一页
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private final T refreshView;
    private final FooterLoadingLayout footer;
    private final int touchSlop;
    private OnRefreshListener<T> refreshListener;
    private boolean pullLoadEnabled;
    /**
     * Shared by both directions, so a pending pull-down also blocks pull-up and the reverse.
     */
    private boolean refreshing;
    private float downY;
    /**
     * Row count when the pending pull-up began; -1 means none is pending.
     */
    private int rowsBeforeLoad = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshView = createRefreshableView(context, attrs);
        addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new FooterLoadingLayout(context);
        footer.setVisibility(View.GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 列表是否已在顶部 */
    protected abstract boolean isReadyForPullDown();

    /** 列表是否已到底部 */
    protected abstract boolean isReadyForPullUp();

    /** 当前的行数 */
    protected abstract int getRowCount();

    public T getRefreshView() {
        return refreshView;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public FooterLoadingLayout getFooterLoadingLayout() {
        return footer;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
    }

    /** 上拉加载结束：没有新的行时显示"没有更多数据" */
    public void onPullUpRefreshComplete() {
        refreshing = false;
        // Unchanged rows mean the load added nothing: 20 rows before and 20 after shows the
        // no-more-data text, while 30 after hides the footer.
        if (rowsBeforeLoad >= 0 && getRowCount() == rowsBeforeLoad) {
            footer.showNoMoreData();
        } else {
            footer.setVisibility(View.GONE);
        }
        rowsBeforeLoad = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // DOWN is never intercepted, so the child still gets it and can scroll or handle taps.
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            // With a touch slop of 16, moving 20 pixels down at the top returns true, and later
            // events go to onTouchEvent instead of the child.
            return (dy > touchSlop && isReadyForPullDown()) || (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && refreshListener != null && !refreshing) {
            float dy = event.getY() - downY;
            if (dy > touchSlop && isReadyForPullDown()) {
                refreshing = true;
                refreshListener.onPullDownToRefresh(this);
            } else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
                refreshing = true;
                rowsBeforeLoad = getRowCount();
                footer.showLoading();
                refreshListener.onPullUpToRefresh(this);
            }
        }
        // Returning true keeps the move and up events coming here after interception.
        return true;
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
