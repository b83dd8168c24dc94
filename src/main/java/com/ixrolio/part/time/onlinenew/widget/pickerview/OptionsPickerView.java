/*
 * Dialog with three single-choice lists fed by nested lists: column two holds a list per
 * column-one item, and column three a list per column-two item. Tapping a column stores the
 * position; for the first two columns it also resets the lower columns to 0 and rebuilds every
 * list. The submit button closes the dialog and reports the three positions, and with linkage off
 * columns two and three always show their first group.
 */
package com.ixrolio.part.time.onlinenew.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级联动选择对话框（如省、市、区）：三列列表，选上一级时下一级随之刷新，点确定回传三列的选中位置
 */
public class OptionsPickerView<T extends IPickerViewData> extends Dialog {

    private final TextView mTitleText;
    private final ListView mOptions1List, mOptions2List, mOptions3List;

    private ArrayList<T> mOptions1Items = new ArrayList<T>();
    private ArrayList<ArrayList<T>> mOptions2Items = new ArrayList<ArrayList<T>>();
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3Items = new ArrayList<ArrayList<ArrayList<T>>>();
    /**
     * Set through setPicker; decides whether the selected upper items choose the lower groups.
     */
    private boolean mLinkage;
    private float mTextSize = 16;
    /**
     * Selected position per column; these are what the submit button reports.
     */
    private int mOption1, mOption2, mOption3;
    private OnOptionsSelectListener mOptionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_options_picker);
        mTitleText = (TextView) findViewById(R.id.options_picker_title);
        mOptions1List = (ListView) findViewById(R.id.options_picker_options1);
        mOptions2List = (ListView) findViewById(R.id.options_picker_options2);
        mOptions3List = (ListView) findViewById(R.id.options_picker_options3);
        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选了上一级，下一级回到第一项
                if (parent == mOptions1List) {
                    setSelectOptions(position, 0, 0);
                } else if (parent == mOptions2List) {
                    setSelectOptions(mOption1, position, 0);
                } else {
                    // Only stored; the lists are not rebuilt for a third-column tap.
                    mOption3 = position;
                }
            }
        };
        mOptions1List.setOnItemClickListener(itemClick);
        mOptions2List.setOnItemClickListener(itemClick);
        mOptions3List.setOnItemClickListener(itemClick);
        findViewById(R.id.options_picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs after dismiss with the positions last stored, which are 0 when
                // nothing was tapped.
                dismiss();
                if (mOptionsSelectListener != null) {
                    mOptionsSelectListener.onOptionsSelect(mOption1, mOption2, mOption3);
                }
            }
        });
    }

    /**
     * @param linkage true 时第二、三列显示第一列（和第二列）选中项下的数据，false 时总显示第一组
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        // The lists are kept as given and read again on each refresh.
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mLinkage = linkage;
        refresh();
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * 列表不循环滚动，调用方都传 false
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mOption1 = option1;
        mOption2 = option2;
        mOption3 = option3;
        refresh();
    }

    /**
     * @param size 文字大小（sp）
     */
    public void setTextSize(float size) {
        mTextSize = size;
        refresh();
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mOptionsSelectListener = listener;
    }

    private void refresh() {
        // E.g. with linkage on, mOption1 2 and mOption2 1, column two shows options2Items[2] and
        // column three shows options3Items[2][1]; with linkage off both use index 0.
        int group1 = mLinkage ? mOption1 : 0;
        int group2 = mLinkage ? mOption2 : 0;
        ArrayList<ArrayList<T>> districts = item(mOptions3Items, group1);
        fill(mOptions1List, mOptions1Items, mOption1);
        fill(mOptions2List, item(mOptions2Items, group1), mOption2);
        fill(mOptions3List, districts == null ? null : item(districts, group2), mOption3);
    }

    private static <E> E item(List<E> list, int position) {
        // A null list or an out-of-range index gives null, which fill turns into an empty column
        // instead of an exception.
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }

    private void fill(ListView listView, List<T> items, int checked) {
        List<String> texts = new ArrayList<String>();
        if (items != null) {
            for (T item : items) {
                texts.add(item.getPickerViewText());
            }
        }
        // A new adapter on each call; getView re-applies the sp size because the stock row layout
        // has its own text size.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
                return view;
            }
        });
        // An out-of-range selection, such as a reset to 0 on an empty column, leaves nothing
        // checked; setSelection scrolls the checked row into view.
        if (checked >= 0 && checked < texts.size()) {
            listView.setItemChecked(checked, true);
            listView.setSelection(checked);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
