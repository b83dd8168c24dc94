/*
 * Lists work-type options from BasicDataModel entries as item_filter_basic_data rows showing each
 * value. Chosen entries get colorFE7418 text and a visible corner mark; unchosen ones get
 * color565656 and no mark. Selection is read from isChosen on every draw, so callers change the
 * models and then call refreshAfterClick to repaint.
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
 * 工作性质的适配器
 */
public class FilterPtTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<BasicDataModel> mModelList;
    private LayoutInflater mLayoutInflater;
    /**
     * Only used inside getView; each row keeps its own holder in its tag.
     */
    private ViewHolder mViewHolder;

    public FilterPtTypeAdapter(Context context, List<BasicDataModel> models) {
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
        // Without a recycled view, a row is inflated and its children are cached in a new holder
        // stored as its tag; a recycled view reuses that cached holder.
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
        // Color and mark visibility are set on both paths so a reused row cannot keep a stale
        // chosen look.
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
     * Swaps in the given list and notifies the list view; getCount, getItem and getItemId (which
     * returns the position) then follow the new list.
     */
    public void refreshAfterClick(List<BasicDataModel> models) {
        this.mModelList = models;
        notifyDataSetChanged();
    }

}
