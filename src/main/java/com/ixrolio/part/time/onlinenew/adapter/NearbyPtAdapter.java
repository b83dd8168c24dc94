/*
 * Binds each PtListItemModel to an item_recommend_pt row for a nearby-jobs list. It fills title,
 * raw amount, unit, area, job time and release time. The badge is tinted and sized by type name.
 * The work cycle goes to the item_recommend_pt_work_cycle view and is hidden when empty. A
 * verified-company label is shown only when isAudit is exactly "1" and an audit name is present.
 * The distance view is not set here, and no clicks are wired.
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

public class NearbyPtAdapter extends KJAdapter<PtListItemModel> {
    public NearbyPtAdapter(AbsListView view, Set<PtListItemModel> mDatas) {
        super(view, mDatas, R.layout.item_recommend_pt);
    }

    @Override
    public void convert(AdapterHolder holder, PtListItemModel itemData, boolean isScrolling) {
        // The holder's setText returns the holder, so these calls chain. The amount is shown
        // unformatted, and the time shown is the release time rather than a collect time.
        holder.setText(R.id.item_recommend_pt_job_name,itemData.getJobTitle())
                .setText(R.id.item_recommend_pt_job_salary,itemData.getAmount())
                .setText(R.id.item_recommend_pt_job_salary_unit,itemData.getUnitName())
                .setText(R.id.item_recommend_pt_job_area,itemData.getAreaName())
                .setText(R.id.item_recommend_pt_job_accept_time,itemData.getJobTime())
                .setText(R.id.item_recommend_pt_job_pub_time,itemData.getReleaseTime());


        // 获取颜色
        String logoColor = itemData.getLogoColor();
        ImageView imgViewBg = holder.getView(R.id.item_recommend_pt_type_bg);
        // A null or empty colour falls back to colorFFA000. A present one must be a
        // Color.parseColor string, such as "#2196F3".
        if (!TextUtils.isEmpty(logoColor)) {
            imgViewBg.setColorFilter(Color.parseColor(logoColor));
        } else {
            imgViewBg.setColorFilter(imgViewBg.getContext().getResources().getColor(R.color.colorFFA000));
        }
        TextView textViewBg = holder.getView(R.id.item_recommend_pt_type);
        String jobTypeName = itemData.getJobTypeName();
        textViewBg.setText(jobTypeName);
        // Names of two characters or fewer use size 20, and longer names 14.
        if (jobTypeName.length() <= 2) {
            textViewBg.setTextSize(20f);
        } else {
            textViewBg.setTextSize(14f);
        }

        TextView workCycle = holder.getView(R.id.item_recommend_pt_work_cycle);
        String itemCycle = itemData.getWorkCycle();
        // 工作周期
        if (!TextUtils.isEmpty(itemCycle)) { // 存在工作周期
            workCycle.setVisibility(View.VISIBLE);
            workCycle.setText(itemCycle);
        }else { // 无工作周期
            workCycle.setVisibility(View.GONE);
        }
        // 是否认证
        TextView textCom = holder.getView(R.id.item_recommend_pt_real_company);
        String auditName = itemData.getAuditName();
        String isAudit = itemData.getIsAudit();
        // An audit name shows only for isAudit "1". Every other flag, or a missing name, hides the
        // label.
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
