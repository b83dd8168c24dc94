// Stand-in for KJFrame's KJAdapter: a BaseAdapter over a collection whose rows are bound in convert().
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class KJAdapter<T> extends BaseAdapter {

    protected Context mCxt;
    private final int itemLayoutId;
    private List<T> rows = new ArrayList<T>();

    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this.mCxt = view.getContext();
        this.itemLayoutId = itemLayoutId;
        if (mDatas != null) {
            rows = new ArrayList<T>(mDatas);
        }
    }

    /** Binds one row. */
    public void convert(AdapterHolder helper, T item, boolean isScrolling) {
    }

    /** Replaces the shown rows and redraws them. */
    public void refresh(Collection<T> datas) {
        rows = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public T getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder = AdapterHolder.get(convertView, parent, itemLayoutId);
        // isScrolling is always false in this stub; KJFrame's KJAdapter registers itself as the
        // list's scroll listener and passes true while the list scrolls.
        convert(holder, getItem(position), false);
        return holder.getConvertView();
    }
}
