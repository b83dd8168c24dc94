/*
 * Shows income records from AmountDetailsModel in item_income_details rows with job title,
 * creation time and amount.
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
 * 兼职收入列表适配器
 */
public class ComIncomeAdapter extends KJAdapter<AmountDetailsModel> {

    public ComIncomeAdapter(AbsListView view, Set<AmountDetailsModel> mDatas) {
        super(view, mDatas, R.layout.item_income_details);
    }

    @Override
    public void convert(AdapterHolder holder, AmountDetailsModel itemData, boolean isScrolling) {

        //设置兼职名称
        holder.setText(R.id.item_income_job_name, itemData.getJobTitle());

        //设置收入时间
        holder.setText(R.id.item_income_job_time, itemData.getCreateTime());

        //设置金额
        String symbol = itemData.getSymbol();
        String amount = itemData.getTransAmount();

        //收入
        TextView textView = (TextView) holder.getView(R.id.item_income_amount_text);
        // The frozen list shares this layout but this adapter sets no text color, so the layout's
        // color stays. For example, symbol "+" and amount "100" give "+100" followed by the
        // unit_rmb text.
        textView.setText(symbol + amount + textView.getContext().getString(R.string.unit_rmb));
    }
}
