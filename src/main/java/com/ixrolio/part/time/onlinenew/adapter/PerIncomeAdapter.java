/*
 * Binds income-detail rows: one item_income_details row per AmountDetailsModel in the set, showing
 * the job title, the creation time and an amount built from the sign, the amount and the unit_rmb
 * string.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class PerIncomeAdapter extends KJAdapter<AmountDetailsModel> {

    public PerIncomeAdapter(AbsListView view, Set<AmountDetailsModel> mDatas) {
        super(view, mDatas, R.layout.item_income_details);
    }

    @Override
    public void convert(AdapterHolder holder, AmountDetailsModel item, boolean isScrolling) {
        holder.setText(R.id.item_income_job_name,item.getJobTitle());
        holder.setText(R.id.item_income_job_time,item.getCreateTime());

        String symbol=item.getSymbol();
        String transAmount=item.getTransAmount();

        TextView mTextView=holder.getView(R.id.item_income_amount_text);
        // PerFrozenAdapter uses this same layout but recolours by sign; here no colour is set, so
        // the amount keeps the layout's text colour.
        mTextView.setText(symbol+transAmount+mTextView.getContext().getString(R.string.unit_rmb));
    }

}
