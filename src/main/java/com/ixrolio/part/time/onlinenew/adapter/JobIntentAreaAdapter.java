/*
 * Shows work areas as a choice list: each row displays its value, and chosen rows get a highlight
 * colour and a corner mark. getView inflates new rows and caches their two child views in a holder
 * stored in the tag. The caller changes the chosen flags and passes the list to refreshAfterClick
 * to redraw.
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
 * Description: 兼职地区选择适配器
 */
public class JobIntentAreaAdapter extends BaseAdapter
{
    private Context mContext;
    private List<BasicDataModel> mPtWorkAreaModelList;     //源数据

    private LayoutInflater mLayoutInflater;     //映射器

    private ViewHolder mViewHolder;     //持有者

    public JobIntentAreaAdapter(Context context, List<BasicDataModel> dataSources)
    {
        mContext = context;
        mPtWorkAreaModelList = dataSources;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return mPtWorkAreaModelList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mPtWorkAreaModelList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The row position serves as the ID, so IDs follow positions rather than items.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {

        if(null == view)
        {
            // The row is inflated with a null parent, so the root layout parameters of the layout
            // are not applied. The holder is kept with setTag so that later recycles skip
            // findViewById.
            view = mLayoutInflater.inflate(R.layout.item_job_intent_area_choose, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mWorkAreaName = (TextView) view.findViewById(R.id.job_intent_area_choose_name);     //区域名称
            mViewHolder.mCornerMarkImg = (ImageView) view.findViewById(R.id.job_intent_area_choose_rt_img);    //右上角标记
            view.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) view.getTag();
        }

        BasicDataModel basicDataModel = mPtWorkAreaModelList.get(i);
        mViewHolder.mWorkAreaName.setText(basicDataModel.getValue());
        // Both branches set the colour and the mark, since a recycled row may arrive styled for
        // another item's state.
        if(basicDataModel.isChosen())
        {
            mViewHolder.mWorkAreaName.setTextColor(mContext.getResources().getColor(R.color.colorFFA000));
            mViewHolder.mCornerMarkImg.setVisibility(View.VISIBLE);
        }
        else
        {
            mViewHolder.mWorkAreaName.setTextColor(mContext.getResources().getColor(R.color.color636363));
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
        // Only the reference is swapped, so the caller may pass the same list after changing its
        // flags, or a new list.
        mPtWorkAreaModelList = dataSources;
        notifyDataSetChanged();
    }

    public class ViewHolder
    {
        TextView mWorkAreaName;         //区域名称
        ImageView mCornerMarkImg;    //右上角标记
    }
}
