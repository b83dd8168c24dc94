/*
 * Binds one search-result job row from a PtListItemModel: title, amount and unit, area, job and
 * release times, a tinted type badge, and optional work-cycle and verified-company labels. There
 * is no click handling and no shared state. Every view is given a value or a visibility on each
 * bind, so a reused row never keeps values from the previous item.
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

/**
 * 搜索兼职
 */

public class SearchPtAdapter extends KJAdapter<PtListItemModel> {

    public SearchPtAdapter(AbsListView view, Set<PtListItemModel> datas) {
        super(view, datas, R.layout.item_recommend_pt);
    }

    @Override
    public void convert(AdapterHolder helper, PtListItemModel item, boolean isScrolling) {

        helper.setText(R.id.item_recommend_pt_job_name, item.getJobTitle());
        helper.setText(R.id.item_recommend_pt_job_salary, item.getAmount());
        helper.setText(R.id.item_recommend_pt_job_salary_unit, item.getUnitName());
        helper.setText(R.id.item_recommend_pt_job_area, item.getAreaName());
        // The distance label is always cleared to an empty string.
        String distance = "";
        helper.setText(R.id.item_recommend_pt_job_distance, distance);
        helper.setText(R.id.item_recommend_pt_job_accept_time, item.getJobTime());
        helper.setText(R.id.item_recommend_pt_job_pub_time, item.getReleaseTime());

        String logoColor = item.getLogoColor();
        ImageView background = (ImageView) helper.getView(R.id.item_recommend_pt_type_bg);
        // A non-empty logoColor must be a form Color.parseColor accepts, such as "#RRGGBB". An
        // empty or null value falls back to the colorFFA000 resource.
        if (!TextUtils.isEmpty(logoColor)) {
            background.setColorFilter(Color.parseColor(logoColor));
        } else {
            background.setColorFilter(background.getContext().getResources().getColor(R.color.colorFFA000));
        }
        TextView type = (TextView) helper.getView(R.id.item_recommend_pt_type);
        String jobTypeName = item.getJobTypeName();
        type.setText(jobTypeName);
        // Short type names get larger text. A two-character name is drawn at 20sp and a
        // four-character name at 14sp; the plain setTextSize unit is sp.
        if (jobTypeName.length() <= 2) {
            type.setTextSize(20);
        } else {
            type.setTextSize(14);
        }

        TextView workCycle = (TextView) helper.getView(R.id.item_recommend_pt_work_cycle);
        String workCycleStr = item.getWorkCycle();
        // GONE rather than INVISIBLE, so the row takes up no space for a missing cycle.
        if (!TextUtils.isEmpty(workCycleStr)) {
            workCycle.setVisibility(View.VISIBLE);
            workCycle.setText(workCycleStr);
        } else {
            workCycle.setVisibility(View.GONE);
        }

        TextView realCompany = (TextView) helper.getView(R.id.item_recommend_pt_real_company);
        String auditNameStr = item.getAuditName();
        String isAuditStr = item.getIsAudit();

        // The company label is shown only when IsAudit is "1" and AuditName is non-empty. Every
        // other case hides it: for example, IsAudit "1" with an empty name, IsAudit "0", or a null
        // IsAudit.
        if (!TextUtils.isEmpty(isAuditStr)) {
            if (isAuditStr.equals("1")) {
                if (!TextUtils.isEmpty(auditNameStr)) {
                    realCompany.setVisibility(View.VISIBLE);
                    realCompany.setText(auditNameStr);
                } else {
                    realCompany.setVisibility(View.GONE);
                }
            } else {
                realCompany.setVisibility(View.GONE);
            }
        } else {
            realCompany.setVisibility(View.GONE);
        }
    }
}
