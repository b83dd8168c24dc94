/*
 * Binds job-listing rows of item_recommend_pt from PtListItemModel items. convert writes the
 * title, pay, pay unit, working hours and release time. It then decides for each item whether the
 * area, the work cycle and the verified company name appear, and how the type badge is tinted and
 * sized. Each optional field is hidden with GONE when empty, so the row closes up instead of
 * leaving blank space.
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

public class PtListFromComAdapter extends KJAdapter<PtListItemModel> {

    public PtListFromComAdapter(AbsListView view, Set<PtListItemModel> mDatas) {
        super(view, mDatas, R.layout.item_recommend_pt);
    }

    @Override
    public void convert(AdapterHolder holder, PtListItemModel item, boolean isScrolling) {


        holder.setText(R.id.item_recommend_pt_job_name,item.getJobTitle());
        holder.setText(R.id.item_recommend_pt_job_salary,item.getAmount());
        holder.setText(R.id.item_recommend_pt_job_salary_unit,item.getUnitName());
        // The distance field is cleared on every bind, never filled.
        holder.setText(R.id.item_recommend_pt_job_distance,"");
        holder.setText(R.id.item_recommend_pt_job_accept_time,item.getJobTime());

        holder.setText(R.id.item_recommend_pt_job_pub_time,item.getReleaseTime());

        TextView mArer=(TextView) holder.getView(R.id.item_recommend_pt_job_area);
        String areaName=item.getAreaName();
        // Both branches set visibility, so a reused row never keeps an area line from its previous
        // item.
        if(!TextUtils.isEmpty(areaName)){
            mArer.setVisibility(View.VISIBLE);
            mArer.setText(areaName);
        }else{
            mArer.setVisibility(View.GONE);
        }

        String colorStr= item.getLogoColor();
        ImageView mBg=(ImageView)holder.getView(R.id.item_recommend_pt_type_bg);
        // A non-empty logo colour goes through Color.parseColor, which reads forms such as
        // "#RRGGBB" or "#AARRGGBB". Null or empty falls back to colorFFA000, so every badge gets a
        // tint.
        if(!TextUtils.isEmpty(colorStr)){
            mBg.setColorFilter(Color.parseColor(colorStr));
        }else{
            mBg.setColorFilter(mBg.getContext().getResources().getColor(R.color.colorFFA000));
        }

        TextView mType=(TextView)holder.getView(R.id.item_recommend_pt_type);
        String typeStr= item.getJobTypeName();
        mType.setText(typeStr);
        // Type names of up to two characters get 20sp text; for example a three-character name
        // drops to 14sp so it fits the badge.
        if(typeStr.length()<=2){
            mType.setTextSize(20);
        }else{
            mType.setTextSize(14);
        }

        String cycleStr=item.getWorkCycle();
        TextView mDate=(TextView)holder.getView(R.id.item_recommend_pt_job_date);
        if(!TextUtils.isEmpty(cycleStr)){
            mDate.setVisibility(View.VISIBLE);
            mDate.setText(cycleStr);
        }else{
            mDate.setVisibility(View.GONE);
        }

        //只有要真实企业，且存在名称时才显示
        TextView realCompanyText = (TextView) holder.getView(R.id.item_recommend_pt_real_company);
        String realCompanyName = item.getAuditName();
        String isAudit=item.getIsAudit(); // 1真实企业0不是
        // The company line needs both isAudit equal to "1" and a non-empty audit name; if either
        // is missing, it is hidden.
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
