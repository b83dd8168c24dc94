/*
 * Shows spending records from AmountDetailsModel in item_expenditure_details rows: job title,
 * creation time and a signed amount with its unit.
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
 * 兼职支出列表适配器
 */
public class ComExpendAdapter extends KJAdapter<AmountDetailsModel> {

    public ComExpendAdapter(AbsListView view, Set<AmountDetailsModel> mDatas) {
        super(view, mDatas, R.layout.item_expenditure_details);
    }

    @Override
    public void convert(AdapterHolder holder, AmountDetailsModel itemData, boolean isScrolling) {

        //设置兼职名称
        holder.setText(R.id.item_expenditure_job_name, itemData.getJobTitle());

        //设置支出时间
        holder.setText(R.id.item_expenditure_job_time, itemData.getCreateTime());

        //设置金额
        String symbol = itemData.getSymbol();
        String amount = itemData.getTransAmount();

        //支出
        TextView textView = (TextView) holder.getView(R.id.item_expenditure_amount_text);
        // Symbol, amount and the unit_rmb string are joined with no spaces; for example, symbol
        // "-" and amount "30" give "-30" followed by that unit text.
        textView.setText(symbol + amount + textView.getContext().getString(R.string.unit_rmb));
    }
}
