/*
 * Renders work-date choices held as BasicDataModel items, each in an item_filter_basic_data row
 * with its value as text. isChosen decides the look: colorFE7418 text with the corner mark shown,
 * or color565656 text with the mark gone. The models hold the selection; refreshAfterClick takes
 * the updated list and redraws every row.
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

/**
 * 工作日期的适配器
 */
public class FilterWorkDateAdapter extends BaseAdapter {

    private Context mContext;
    private List<BasicDataModel> mModelList;
    private LayoutInflater mLayoutInflater;
    /**
     * Reassigned on each getView call; the lasting holder for a row is the one kept in that row's
     * tag.
     */
    private ViewHolder mViewHolder;

    public FilterWorkDateAdapter(Context context, List<BasicDataModel> models) {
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
        // A null view is inflated once and gets a holder with both children cached in its tag;
        // later calls for a recycled row read the holder back.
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
        // Writing both the color and the visibility in each branch clears any state left from the
        // option this row showed before.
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
     * Keeps the new list and calls notifyDataSetChanged, so rows and counts are rebuilt from it;
     * item ids stay equal to positions.
     */
    public void refreshAfterClick(List<BasicDataModel> models) {
        this.mModelList = models;
        notifyDataSetChanged();
    }

}
