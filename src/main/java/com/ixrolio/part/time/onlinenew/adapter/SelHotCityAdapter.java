/*
 * Fills a list or grid with one Button per hot city, using the layout id passed in. It uses the
 * usual convertView and ViewHolder reuse. The list is kept as passed and is read on each call of
 * getCount and getView.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.ChooseCityModel;

import java.util.List;

/**
 * 选择城市,热门城市适配器
 */

public class SelHotCityAdapter extends BaseAdapter {

    private List<ChooseCityModel> mHotCityList;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the holder of the row being bound. It is overwritten on every getView and used only
     * within that call.
     */
    private ViewHolder mViewHolder;
    private int resource;

    public SelHotCityAdapter(Context context, int resource, List<ChooseCityModel> list) {
        this.resource = resource;
        this.mHotCityList = list;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mHotCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHotCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and do not stay with a city when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A new view gets a holder stored as its tag, and a recycled view returns that holder,
            // so findViewById runs only once per view.
            convertView = mLayoutInflater.inflate(resource, null);
            mViewHolder = new ViewHolder();
            mViewHolder.hotCity = (Button) convertView.findViewById(R.id.item_sel_city_hot_city);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.hotCity.setText(mHotCityList.get(position).getCityName());
        return convertView;
    }

    final static class ViewHolder {
        Button hotCity;
    }
}
