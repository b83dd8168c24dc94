/*
 * Supplies one item_per_center_hide_view row per BasicDataModel in the list, with nothing bound
 * per item. getView inflates the layout only when there is no view to recycle, stores a ViewHolder
 * in its tag, and returns the view. The list's size sets the row count, and getItem returns the
 * model at a position.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;

import java.util.List;

public class PerMemberLayoutAdapter extends BaseAdapter {

    private Context mContext;
    private List<BasicDataModel> mPtTypeModelList;

    private LayoutInflater mLayoutInflater;
    /**
     * Reassigned on every getView call to the holder of the row being returned.
     */
    private ViewHolder mViewHolder;


    public PerMemberLayoutAdapter(Context context, List<BasicDataModel> data) {
        mContext = context;
        mPtTypeModelList = data;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mPtTypeModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPtTypeModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated only when the adapter view offers none to reuse; a reused view
        // already carries its holder in the tag. No field of the model at this position is written
        // into the row, so every row looks the same.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.item_per_center_hide_view, null);
            mViewHolder = new ViewHolder();
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    public class ViewHolder {
        TextView mName;
    }



}
