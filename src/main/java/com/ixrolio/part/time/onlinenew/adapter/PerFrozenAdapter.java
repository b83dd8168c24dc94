/*
 * Binds frozen-amount rows with the shared income row layout. convert writes the job title, the
 * creation time and a signed amount with the unit_rmb suffix, then colours the amount by its sign.
 * Each item in the given set fills one row.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class PerFrozenAdapter extends KJAdapter<AmountDetailsModel> {

    public PerFrozenAdapter(AbsListView view, Set<AmountDetailsModel> mDatas) {
        super(view, mDatas, R.layout.item_income_details);
    }

    @Override
    public void convert(AdapterHolder holder, AmountDetailsModel item, boolean isScrolling) {
        holder.setText(R.id.item_income_job_name,item.getJobTitle());
        holder.setText(R.id.item_income_job_time,item.getCreateTime());

        String symbol=item.getSymbol();
        String transAmount=item.getTransAmount();

        TextView mTextView=holder.getView(R.id.item_income_amount_text);
        mTextView.setText(symbol+transAmount+mTextView.getContext().getString(R.string.unit_rmb));

        // Both branches set a colour, so a reused row never keeps the colour of the item it showed
        // before. Only a symbol of exactly "-" takes color279B00; any other symbol, including
        // null, takes colorFF1E01.
        if("-".equals(symbol)){
            mTextView.setTextColor(mTextView.getContext().getResources().getColor(R.color.color279B00));
        }else{
            mTextView.setTextColor(mTextView.getContext().getResources().getColor(R.color.colorFF1E01));
        }
    }

}
