/*
 * Binds recommended-job rows of item_recommend_pt from PtListItemModel items. It writes the title,
 * pay, unit, area, working hours and release time as plain text, then styles the type badge, the
 * work-cycle line and the verified company line for each item. PtListFromComAdapter shares this
 * layout, but this adapter always writes the area text instead of hiding it, and puts the work
 * cycle into item_recommend_pt_work_cycle instead of the date view.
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

public class RecommendPtAdapter extends KJAdapter<PtListItemModel> {

    public RecommendPtAdapter(AbsListView view, Set<PtListItemModel> mDatas) {
        super(view, mDatas, R.layout.item_recommend_pt);
    }


    @Override
    public void convert(AdapterHolder holder, PtListItemModel item, boolean isScrolling) {

        holder.setText(R.id.item_recommend_pt_job_name,item.getJobTitle());
        holder.setText(R.id.item_recommend_pt_job_salary,item.getAmount());
        holder.setText(R.id.item_recommend_pt_job_salary_unit,item.getUnitName());
        holder.setText(R.id.item_recommend_pt_job_area,item.getAreaName());
        // The distance view is blanked on every bind.
        holder.setText(R.id.item_recommend_pt_job_distance,"");
        holder.setText(R.id.item_recommend_pt_job_accept_time,item.getJobTime());

       holder.setText(R.id.item_recommend_pt_job_pub_time,item.getReleaseTime());

        String colorStr= item.getLogoColor();
        ImageView mBg=(ImageView)holder.getView(R.id.item_recommend_pt_type_bg);
        // A null or empty logo colour falls back to colorFFA000; otherwise the string must be in a
        // form Color.parseColor reads, such as "#RRGGBB".
        if(!TextUtils.isEmpty(colorStr)){
            mBg.setColorFilter(Color.parseColor(colorStr));
        }else{
            mBg.setColorFilter(mBg.getContext().getResources().getColor(R.color.colorFFA000));
        }

        TextView mType=(TextView)holder.getView(R.id.item_recommend_pt_type);
        String typeStr= item.getJobTypeName();
        mType.setText(typeStr);
        // Names of one or two characters use 20sp and longer names 14sp; for example, a
        // four-character type name gets 14sp.
        if(typeStr.length()<=2){
            mType.setTextSize(20);
        }else{
            mType.setTextSize(14);
        }

        TextView mCycle=(TextView)holder.getView(R.id.item_recommend_pt_work_cycle);
        String cycleStr=item.getWorkCycle();
        // The cycle view is shown only for non-empty text and set to GONE otherwise, so a reused
        // row never keeps an earlier cycle.
        if(!TextUtils.isEmpty(cycleStr)){
            mCycle.setVisibility(View.VISIBLE);
            mCycle.setText(cycleStr);
        }else{
            mCycle.setVisibility(View.GONE);
        }

        //只有要真实企业，且存在名称时才显示
        TextView realCompanyText = (TextView) holder.getView(R.id.item_recommend_pt_real_company);
        String realCompanyName = item.getAuditName();
        // Only isAudit of exactly "1" together with a non-empty audit name shows the company line;
        // every other combination hides it.
        String isAudit=item.getIsAudit();
        // 1真实企业0不是
        if(!TextUtils.isEmpty(isAudit)&&isAudit.equals("1")){
            if (!TextUtils.isEmpty(realCompanyName)) {
                realCompanyText.setVisibility(View.VISIBLE);
                realCompanyText.setText(realCompanyName);
            } else {
                realCompanyText.setVisibility(View.GONE);
            }
        }else{
            realCompanyText.setVisibility(View.GONE);
        }

    }

}
