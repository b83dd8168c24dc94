/*
 * Binds expenditure-detail rows: for each AmountDetailsModel in the given set, the KJAdapter base
 * supplies a row of item_expenditure_details, and convert fills in the job title, the creation
 * time and a signed amount string.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class PerExpendAdapter extends KJAdapter<AmountDetailsModel> {

    public PerExpendAdapter(AbsListView view, Set<AmountDetailsModel> mDatas) {
        super(view, mDatas, R.layout.item_expenditure_details);
    }

    @Override
    public void convert(AdapterHolder holder, AmountDetailsModel item, boolean isScrolling) {
        holder.setText(R.id.item_expenditure_job_name,item.getJobTitle());
        holder.setText(R.id.item_expenditure_job_time,item.getCreateTime());

        String symbol=item.getSymbol();
        String transAmount=item.getTransAmount();

        TextView mTextView=holder.getView(R.id.item_expenditure_amount_text);
        // The amount text is sign, then amount, then the unit_rmb string; for example symbol "-"
        // and amount "12.50" give "-12.50" followed by the unit text, and the colour stays as the
        // layout defines it.
        mTextView.setText(symbol+transAmount+mTextView.getContext().getString(R.string.unit_rmb));
    }

}
