/*
 * Shows part-time types as a choice list, where a chosen type gets a highlight colour and a corner
 * mark. Recycled rows reuse the holder cached in their tag, and new rows are inflated and given
 * one. Choice state lives only in each BasicDataModel's chosen flag. refreshAfterClick takes the
 * updated list and redraws.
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
 * Description: 兼职类别选择适配器
 */
public class JobIntentPtTypeAdapter extends BaseAdapter
{
    private Context mContext;
    private List<BasicDataModel> mPtTypeModelList;     //源数据

    private LayoutInflater mLayoutInflater;     //映射器

    private ViewHolder mViewHolder;     //持有者

    public JobIntentPtTypeAdapter(Context context, List<BasicDataModel> dataSources)
    {
        mContext = context;
        mPtTypeModelList = dataSources;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return mPtTypeModelList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mPtTypeModelList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position is the ID, so an ID names a slot, not a particular type.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {

        if(null == view)
        {
            // With a null parent, the root layout parameters of the layout are not applied. The
            // holder stored by setTag lets recycled rows skip the view lookups.
            view = mLayoutInflater.inflate(R.layout.item_pt_type_set_choose, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mPtTypeName = (TextView) view.findViewById(R.id.pt_type_set_choose_name);     //类别名称
            mViewHolder.mCornerMarkImg = (ImageView) view.findViewById(R.id.pt_type_set_choose_rt_img);    //右上角标记
            view.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) view.getTag();
        }

        BasicDataModel basicDataModel = mPtTypeModelList.get(i);
        mViewHolder.mPtTypeName.setText(basicDataModel.getValue());
        // Colour and mark are reset in both branches, since a recycled row may still show the
        // chosen style of another type.
        if(basicDataModel.isChosen())
        {
            mViewHolder.mPtTypeName.setTextColor(mContext.getResources().getColor(R.color.colorFFA000));
            mViewHolder.mCornerMarkImg.setVisibility(View.VISIBLE);
        }
        else
        {
            mViewHolder.mPtTypeName.setTextColor(mContext.getResources().getColor(R.color.color636363));
            mViewHolder.mCornerMarkImg.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 点击事件后，刷新数据（根据点击，更改改变了选择状态后的数据源）
     * @param dataSources   改变了选择状态后的数据源
     */
    public void refreshAfterClick(List<BasicDataModel> dataSources)
    {
        // notifyDataSetChanged makes the list call getView again, which re-reads each item's
        // chosen flag.
        mPtTypeModelList = dataSources;
        notifyDataSetChanged();
    }

    public class ViewHolder
    {
        TextView mPtTypeName;         //类别名称
        ImageView mCornerMarkImg;    //右上角标记
    }
}
