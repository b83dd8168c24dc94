/*
 * Shows frozen-fund records from AmountDetailsModel. It reuses the income row layout
 * item_income_details and its view IDs, and colors the amount by its sign.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.AmountDetailsModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 兼职冻结列表适配器
 */
public class ComFrozenAdapter extends KJAdapter<AmountDetailsModel> {

    public ComFrozenAdapter(AbsListView view, Set<AmountDetailsModel> mDatas) {
        super(view, mDatas, R.layout.item_income_details);
    }

    @Override
    public void convert(AdapterHolder holder, AmountDetailsModel itemData, boolean isScrolling) {

        //设置兼职名称
        holder.setText(R.id.item_income_job_name, itemData.getJobTitle());

        //设置冻结时间
        holder.setText(R.id.item_income_job_time, itemData.getCreateTime());

        //设置金额
        String symbol = itemData.getSymbol();
        String amount = itemData.getTransAmount();

        TextView textView = (TextView) holder.getView(R.id.item_income_amount_text);
        textView.setText(symbol + amount + textView.getContext().getString(R.string.unit_rmb));

        // Only a symbol equal to "-" gets color279B00; "+", empty or null get colorFF1E01. Calling
        // equals on the constant also handles a null symbol. Both branches set a color, so a
        // recycled row never keeps the previous one.
        if ("-".equals(symbol)) {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.color279B00));
        } else {
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.colorFF1E01));
        }
    }
}
