/*
 * Displays work-period options from BasicDataModel entries, one item_filter_basic_data row each,
 * labelled with the entry's value. isChosen selects colorFE7418 text with a visible corner mark,
 * or color565656 text with the mark gone. Selection is stored in the entries, so after changing
 * them the caller invokes refreshAfterClick to redraw.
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
 * 工作时段
 */
public class FilterWorkPeriodAdapter extends BaseAdapter {

    private Context mContext;
    private List<BasicDataModel> mModelList;
    private LayoutInflater mLayoutInflater;
    /**
     * Overwritten on every getView; each row's own holder lives in its tag.
     */
    private ViewHolder mViewHolder;

    public FilterWorkPeriodAdapter(Context context, List<BasicDataModel> models) {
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
        // A null view has nothing to recycle, so a row is inflated and its two children are cached
        // once in a tagged holder; recycled rows reuse that holder.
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
        // Both branches restore color and mark visibility, since a reused row may carry another
        // option's chosen state.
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
     * Replaces the list and calls notifyDataSetChanged, so counts, items and position-based ids
     * come from the new list on the next draw.
     */
    public void refreshAfterClick(List<BasicDataModel> models) {
        this.mModelList = models;
        notifyDataSetChanged();
    }

}
