/*
 * Lists cities sorted by letter and shows a letter header above the first city of each letter
 * group. A section is the char code of a row's upper-cased first sort letter.
 * getPositionForSection scans for the first row with that code, and getView shows the header only
 * when that row is the one being bound. The list must already be grouped by letter: a later,
 * separate run of the same letter gets no header of its own.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.SelCitySortModel;

import java.util.List;

/**
 * 选择城市,全部，按字母排序城市适配器
 */

public class SelSortCityAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Replaced as a whole by updateListView; each sort-letter string read from it must be
     * non-empty.
     */
    private List<SelCitySortModel> list = null;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewHolder mViewHolder;

    public SelSortCityAdapter(Context mContext, List<SelCitySortModel> list) {
        this.mContext = mContext;
        this.list = list;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SelCitySortModel> list) {
        // Swaps in the new list by reference and redraws the rows from it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_sel_city_list, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_sel_city_list_name);
            mViewHolder.tvLetter = (TextView) convertView.findViewById(R.id.item_sel_city_category_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        SelCitySortModel cityModel = list.get(position);
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example: rows Anshan (A), Baoding (B), Beijing (B). Position 1 gives section 66 and
            // first match 1, so its header "B" is shown. Position 2 also gives first match 1, so
            // its header is hidden.
            mViewHolder.tvLetter.setVisibility(View.VISIBLE);
            mViewHolder.tvLetter.setText(cityModel.getSortLetters());
        } else {
            mViewHolder.tvLetter.setVisibility(View.GONE);
        }

        mViewHolder.tvTitle.setText(this.list.get(position).getName());

        return convertView;
    }


    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }


    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter, upper-cased as getPositionForSection
        // compares it, e.g. "A" and "a" give 65. SortLetters must be non-empty.
        return list.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan on each call, so binding one row costs time in proportion to the list
        // length.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // -1 when no row starts with that code, for example a letter absent from the list.
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are provided; only the two position and section lookups are
        // implemented.
        return null;
    }

}
