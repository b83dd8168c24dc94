/*
 * Feeds BasicDataModel entries to a list view as single-choice filter rows. Each row shows the
 * entry's value text and a check box whose background shows whether the entry is chosen. Rows are
 * inflated once and then recycled through a holder kept in the view's tag. The caller passes a new
 * list to refreshAfterClick to redraw the selection.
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

/**
 * 筛选单项显示Adapter
 *
 */
public class SinglePopupAdapter extends BaseAdapter {

    private Context mContext;
    private List<BasicDataModel> mModelList;
    private LayoutInflater mLayoutInflater;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it refers only to
     * the current row during that call.
     */
    private ViewHolder mViewHolder = null;

    public SinglePopupAdapter(Context context, List<BasicDataModel> list) {
        this.mContext = context;
        this.mModelList = list;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views looked up once; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_all_pt_single_filter, null);
            mViewHolder.itemName = (TextView) convertView.findViewById(R.id.item_all_pt_single_filter_name);
            mViewHolder.itemCheck = (CheckBox) convertView.findViewById(R.id.item_all_pt_single_filter_check);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        BasicDataModel model = mModelList.get(position);
        String itemName = model.getValue();
        mViewHolder.itemName.setText(itemName);
        // Both branches set the background, so a recycled row that showed a chosen item is reset
        // when it is bound to an unchosen one.
        if (model.isChosen()) {
            // 此条目被选中
            mViewHolder.itemCheck.setBackgroundResource(R.drawable.filter_single_choose_img);
        } else {
            // 此条目未被选中
            mViewHolder.itemCheck.setBackgroundColor(mContext.getResources().getColor(R.color.colorFFFFFF));
        }
        return convertView;
    }

    /**
     * 定义ViewHolder类避免重复初始化控件
     */
    private class ViewHolder {
        TextView itemName;
        CheckBox itemCheck;
    }

    /**
     * 取到数据后刷新适配器
     */
    public void refreshAfterClick(List<BasicDataModel> list) {
        // Keeps a reference to the passed list itself; notifyDataSetChanged then makes the list
        // view call getView again for the rows on screen.
        mModelList = list;
        notifyDataSetChanged();
    }
}
