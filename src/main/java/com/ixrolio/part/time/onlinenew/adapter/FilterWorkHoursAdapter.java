/*
 * Presents work-hour options from BasicDataModel objects in item_filter_basic_data rows, with each
 * option's value as the label. A chosen option shows colorFE7418 text and its corner mark; an
 * unchosen one shows color565656 text without the mark. The chosen flag lives in the models, so
 * callers update them and hand the list to refreshAfterClick to repaint.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.BasicDataModel;

import java.util.List;

public class FilterWorkHoursAdapter extends BaseAdapter {

    private Context mContext;
    private List<BasicDataModel> mModelList;
    private LayoutInflater mLayoutInflater;
    /**
     * Temporary storage for getView; the durable holder of each row is kept as its view tag.
     */
    private ViewHolder mViewHolder;

    public FilterWorkHoursAdapter(Context context, List<BasicDataModel> models) {
        super();
        this.mContext = context;
        this.mModelList = models;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int position, View view, ViewGroup parent) {
        // With no view to recycle, a row is inflated and a holder caching its text and image is
        // stored in its tag; a recycled row reads that holder back instead of searching again.
        if (view==null) {
            view= mLayoutInflater.inflate(R.layout.item_filter_basic_data, null);
            mViewHolder= new ViewHolder();
            mViewHolder.mTextName = (TextView) view.findViewById(R.id.item_filter_basic_data_name);
            mViewHolder.mCornerMarkImg = (ImageView) view.findViewById(R.id.item_filter_basic_rt_img);
            view.setTag(mViewHolder);
        }else{
            mViewHolder= (ViewHolder) view.getTag();
        }
        BasicDataModel model = mModelList.get(position);
        mViewHolder.mTextName.setText(model.getValue());
        // Each branch sets both color and visibility so a recycled row loses the previous item's
        // styling.
        if(model.isChosen()){
            mViewHolder.mTextName.setTextColor(mContext.getResources().getColor(R.color.colorFE7418));
            mViewHolder.mCornerMarkImg.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.mTextName.setTextColor(mContext.getResources().getColor(R.color.color565656));
            mViewHolder.mCornerMarkImg.setVisibility(View.GONE);
        }
        return view;
    }

    public class ViewHolder{
        TextView mTextName;
        ImageView mCornerMarkImg;
    }

    /**
     * Points the adapter at the given list and notifies the list view, which then redraws from it
     * with ids equal to positions.
     */
    public void refreshAfterClick(List<BasicDataModel> models) {
        this.mModelList = models;
        notifyDataSetChanged();
    }

}
