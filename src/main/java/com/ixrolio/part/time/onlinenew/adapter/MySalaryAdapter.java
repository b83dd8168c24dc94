/*
 * Binds each MySalaryModel to an item_my_salary row, showing its title, company name and creation
 * time.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.widget.AbsListView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.MySalaryModel;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MySalaryAdapter extends KJAdapter<MySalaryModel> {
    public MySalaryAdapter(AbsListView view, Collection<MySalaryModel> mDatas) {
        super(view, mDatas, R.layout.item_my_salary);
    }

    @Override
    public void convert(AdapterHolder holder, MySalaryModel itemData, boolean isScrolling) {
        // The holder's setText returns the holder, so the three calls chain. Nothing else is reset
        // or wired for the row.
        holder.setText(R.id.mText_title,itemData.getTitle())
                .setText(R.id.mText_company,itemData.getCompanyName())
                .setText(R.id.mText_time,itemData.getCreateTime());
    }
}
