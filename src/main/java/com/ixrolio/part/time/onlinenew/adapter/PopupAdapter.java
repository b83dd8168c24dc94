/*
 * Backs a checkable list of BasicDataModel options. Each row shows the model's value as text and a
 * CheckBox that is ticked when isChosen() is true. Rows are recycled through a ViewHolder kept in
 * the view tag. refreshAfterClick takes a list whose chosen flags the caller has updated and
 * redraws every row from it.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;

import java.util.List;

public class PopupAdapter extends BaseAdapter {

    private Context mContext;
    private List<BasicDataModel> mModelList;

    private LayoutInflater mLayoutInflater;
    /**
     * Reassigned in every getView call to the holder of the row currently being bound.
     */
    private ViewHolder mViewHolder = null;


    public PopupAdapter(Context context, List<BasicDataModel> data) {
        mContext = context;
        mModelList = data;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // findViewById runs only when a row is first inflated; reused rows get both views back
        // from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_all_pt_type_filter, null);

            mViewHolder.itemName = (TextView) convertView.findViewById(R.id.item_all_pt_type_filter_name);
            mViewHolder.itemCheck = (CheckBox) convertView.findViewById(R.id.item_all_pt_type_filter_check);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        BasicDataModel model = mModelList.get(position);
        String name = model.getValue();

        mViewHolder.itemName.setText(name);

        // Both checked states are set explicitly, because a recycled row may still be ticked from
        // the item it showed before.
        if (model.isChosen()) {
            mViewHolder.itemCheck.setChecked(true);
        } else {
            mViewHolder.itemCheck.setChecked(false);
        }

        return convertView;
    }

    /**
     * 更新后刷新
     */
    public void refreshAfterClick(List<BasicDataModel> mModelList) {
        // Replaces the list reference, not its contents, so the caller's new list becomes the
        // source for getCount, getItem and getView.
        this.mModelList = mModelList;
        notifyDataSetChanged();
    }


    private class ViewHolder {
        TextView itemName;
        CheckBox itemCheck;
    }
}
