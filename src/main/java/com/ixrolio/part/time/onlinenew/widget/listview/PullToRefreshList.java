/*
 * Pull-to-refresh container whose child is a plain ListView; the edge checks use the visible child
 * views and the row count comes from the adapter.
 */
package com.ixrolio.part.time.onlinenew.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullToRefreshList extends PullToRefreshBase<ListView> {

    public PullToRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshView();
        View first = list.getChildAt(0);
        // An empty list counts as at the top; otherwise the first row must be shown with its top
        // not above the list's edge.
        return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0);
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // An empty list never allows pull-up; the last row must be visible and end within the
        // list's height.
        return list.getCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1
                && last != null && last.getBottom() <= list.getHeight();
    }

    @Override
    protected int getRowCount() {
        ListView list = getRefreshView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
