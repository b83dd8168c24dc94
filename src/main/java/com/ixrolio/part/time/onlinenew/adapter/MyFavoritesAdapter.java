/*
 * Binds each PtListItemModel to an item_recommend_pt row for a saved-jobs list. It fills title,
 * raw amount, unit, area, job time and collect time as plain text. The distance field is always
 * cleared. The job-type badge is tinted and sized as in the application lists. The work-cycle text
 * is hidden when empty. A verified-company label appears only when isAudit is exactly "1" and an
 * audit name is present. No click handling or handler is involved.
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

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MyFavoritesAdapter extends KJAdapter<PtListItemModel> {
    public MyFavoritesAdapter(AbsListView view, Set<PtListItemModel> mDatas) {
        super(view, mDatas, R.layout.item_recommend_pt);
    }

    @Override
    public void convert(AdapterHolder holder, PtListItemModel itemData, boolean isScrolling) {
        holder.setText(R.id.item_recommend_pt_job_name,itemData.getJobTitle());
        // The amount is shown exactly as the model holds it, with no formatPrice step and the unit
        // kept in a separate view.
        holder.setText(R.id.item_recommend_pt_job_salary,itemData.getAmount());
        holder.setText(R.id.item_recommend_pt_job_salary_unit,itemData.getUnitName());
        holder.setText(R.id.item_recommend_pt_job_area,itemData.getAreaName());
        // Cleared on every bind so a reused row never shows a distance left by another list or
        // item.
        holder.setText(R.id.item_recommend_pt_job_distance,"");
        holder.setText(R.id.item_recommend_pt_job_accept_time,itemData.getJobTime());
        holder.setText(R.id.item_recommend_pt_job_pub_time,itemData.getCollectTime());


        // 获取颜色
        String logoColor = itemData.getLogoColor();
        ImageView imgViewBg = holder.getView(R.id.item_recommend_pt_type_bg);
        // An empty colour gives the default colorFFA000 tint. Otherwise the value must parse with
        // Color.parseColor.
        if (!TextUtils.isEmpty(logoColor)) {
            imgViewBg.setColorFilter(Color.parseColor(logoColor));
        } else {
            imgViewBg.setColorFilter(imgViewBg.getContext().getResources().getColor(R.color.colorFFA000));
        }
        TextView textViewBg = holder.getView(R.id.item_recommend_pt_type);
        String jobTypeName = itemData.getJobTypeName();
        textViewBg.setText(jobTypeName);
        // Type names up to two characters long get size 20, and longer ones 14.
        if (jobTypeName.length() <= 2) {
            textViewBg.setTextSize(20f);
        } else {
            textViewBg.setTextSize(14f);
        }
        // 工作周期
        String workCycle = itemData.getWorkCycle();
        TextView textWorkCycle = holder.getView(R.id.item_recommend_pt_job_date);
        // Visibility is set in both branches so a reused row hides the cycle when this item has
        // none.
        if (!TextUtils.isEmpty(workCycle)) { // 存在工作周期
            textWorkCycle.setVisibility(View.VISIBLE);
            textWorkCycle.setText(workCycle);
        }else { // 无工作周期
            textWorkCycle.setVisibility(View.GONE);
        }
        // 是否认证
        TextView textCom = holder.getView(R.id.item_recommend_pt_real_company);
        String auditName = itemData.getAuditName();
        String isAudit = itemData.getIsAudit();
        // The label needs both conditions. isAudit "1" with an empty name hides it, just as any
        // other isAudit value does.
        if (!TextUtils.isEmpty(isAudit) && isAudit.equals("1")) {
            if (!TextUtils.isEmpty(auditName)) {
                textCom.setVisibility(View.VISIBLE);
                textCom.setText(auditName);
            }else {
                textCom.setVisibility(View.GONE);
            }
        }else {
            textCom.setVisibility(View.GONE);
        }
    }
}
