/*
 * Lists the job types a user can pick when publishing: one row of item_pt_type_publish_choose per
 * BasicDataModel, showing its value. getView recycles rows through a ViewHolder stored in the view
 * tag, so findViewById runs only when a row is first inflated. getItem returns the model at a
 * position.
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

public class PublishPtTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<BasicDataModel> mPtTypeModelList;

    private LayoutInflater mLayoutInflater;
    /**
     * Holds only the holder of the row being bound; every getView call reassigns it.
     */
    private ViewHolder mViewHolder;


    public PublishPtTypeAdapter(Context context, List<BasicDataModel> data) {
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

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.item_pt_type_publish_choose, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mPtTypeName = (TextView) convertView.findViewById(R.id.item_pt_type_pub_choose_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        BasicDataModel model = mPtTypeModelList.get(position);
        // The text is set on every bind, which overwrites whatever a recycled row showed before.
        mViewHolder.mPtTypeName.setText(model.getValue());

        return convertView;
    }

    public class ViewHolder {
        TextView mPtTypeName;
    }
}
