/*
 * Binds each PtListItemModel to an item_recommend_pt row of a list view through KJAdapter, which
 * calls convert once per shown row with that row's holder. Most fields go straight into text
 * views. Small rules below choose the type badge tint, the size of the type text, and whether the
 * date range and certifier name are shown. Rows are recycled, so every branch sets both outcomes
 * and no state carries over from the item the view showed before.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.PtListItemModel;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 推荐兼职列表适配器
 */
public class AllPtAdapter extends KJAdapter<PtListItemModel> {

    public AllPtAdapter(AbsListView view, Collection<PtListItemModel> mDatas) {
        super(view, mDatas, R.layout.item_recommend_pt);
    }

    @Override
    public void convert(AdapterHolder holder, PtListItemModel itemData, boolean isScrolling) {

        //兼职标题
        holder.setText(R.id.item_recommend_pt_job_name, itemData.getJobTitle());

        //兼职价格
        holder.setText(R.id.item_recommend_pt_job_salary, itemData.getAmount());

        //兼职价格单位
        holder.setText(R.id.item_recommend_pt_job_salary_unit, itemData.getUnitName());

        //兼职工作区域
        holder.setText(R.id.item_recommend_pt_job_area, itemData.getAreaName());

        //兼职地址距离
        holder.setText(R.id.item_recommend_pt_job_distance, "");

        //兼职时段
        holder.setText(R.id.item_recommend_pt_job_accept_time, itemData.getJobTime());

        //兼职发布时间
        holder.setText(R.id.item_recommend_pt_job_pub_time, itemData.getReleaseTime());

        //兼职类型背景颜色
        String bgColor = itemData.getLogoColor();
        ImageView bgImg = (ImageView) holder.getView(R.id.item_recommend_pt_type_bg);

        // A non-empty logo color must be a string Color.parseColor accepts, such as #RRGGBB, or
        // the call throws; an empty or null value falls back to the colorFFA000 resource as the
        // tint.
        if (!TextUtils.isEmpty(bgColor)) {
            bgImg.setColorFilter(Color.parseColor(bgColor));
        } else {
            bgImg.setColorFilter(bgImg.getContext().getResources().getColor(R.color.colorFFA000));
        }

        //兼职类型文字
        TextView textView = (TextView) holder.getView(R.id.item_recommend_pt_type);
        String typeName = itemData.getJobTypeName();
        textView.setText(typeName);

        // Short type names get a larger size: a two-character name is drawn at 20 and a
        // three-character one at 14, in scaled pixels, the TextView default unit.
        if (typeName.length() <= 2) {
            textView.setTextSize(20);
        } else {
            textView.setTextSize(14);
        }

        //兼职日期范围
        String workCycle = itemData.getWorkCycle();
        TextView workCycleView = (TextView) holder.getView(R.id.item_recommend_pt_job_date);
        // An empty or null work cycle sets the date view to GONE so it takes no space; a value
        // makes it VISIBLE again, which matters for recycled rows.
        if (!TextUtils.isEmpty(workCycle)) {
            workCycleView.setVisibility(View.VISIBLE);
            workCycleView.setText(workCycle);
        } else {
            workCycleView.setVisibility(View.GONE);
        }

        //显示认证机构名
        TextView comName = (TextView) holder.getView(R.id.item_recommend_pt_real_company);
        String realComName = itemData.getAuditName();
        String isAudit = itemData.getIsAudit();

        // The certifier name shows only when isAudit is exactly "1" and the name is non-empty;
        // every other combination hides the view.
        if (!TextUtils.isEmpty(isAudit) && isAudit.equals("1")) {
            if (!TextUtils.isEmpty(realComName)) {
                comName.setVisibility(View.VISIBLE);
                comName.setText(realComName);
            } else {
                comName.setVisibility(View.GONE);
            }
        } else {
            comName.setVisibility(View.GONE);
        }

    }
}
