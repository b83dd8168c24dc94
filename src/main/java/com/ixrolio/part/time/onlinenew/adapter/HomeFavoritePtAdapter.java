/*
 * Binds recommended part-time jobs to rows: title, pay and unit, area, work time and release time.
 * The type badge is tinted and its label sized by name length. The work-cycle line hides when it
 * is empty. The audited company name shows only for audited items that have one.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.PtListItemModel;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class HomeFavoritePtAdapter extends KJAdapter<PtListItemModel> {

    public HomeFavoritePtAdapter(AbsListView view, Set<PtListItemModel> datas) {
        super(view, datas, R.layout.item_recommend_pt);
    }

    @Override
    public void convert(AdapterHolder holder, PtListItemModel item, boolean isScrolling) {
        // Logs the job title under the "dev" tag on every bind, and a bind happens again each time
        // a row is recycled.
        Log.d("dev","=====pageIndex:"+item.getJobTitle());
        //兼职的名称jobTitle
        holder.setText(R.id.item_recommend_pt_job_name, item.getJobTitle());
        //兼职的工资待遇：amount
        holder.setText(R.id.item_recommend_pt_job_salary, item.getAmount());
        //兼职的工资单位：UnitName
        holder.setText(R.id.item_recommend_pt_job_salary_unit, item.getUnitName());
        //兼职的区域
        holder.setText(R.id.item_recommend_pt_job_area, item.getAreaName());
        //兼职的距离
        holder.setText(R.id.item_recommend_pt_job_distance, "");
        //兼职工作的时间
        holder.setText(R.id.item_recommend_pt_job_accept_time, item.getJobTime());
        //兼职的发布时间
        holder.setText(R.id.item_recommend_pt_job_pub_time, item.getReleaseTime());
        //兼职的类别背景颜色
        String logoColor = item.getLogoColor();
        ImageView typeImg = (ImageView)holder.getView(R.id.item_recommend_pt_type_bg);
        // A non-empty colour string goes to Color.parseColor, which takes forms like "#RRGGBB". A
        // null or empty one falls back to the colorFFA000 resource.
        if(!TextUtils.isEmpty(logoColor)){
            typeImg.setColorFilter(Color.parseColor(logoColor));
        }else {
            typeImg.setColorFilter(typeImg.getContext().getResources().getColor(R.color.colorFFA000));
        }
        //兼职的类别名称
        TextView jobTypeTxt = (TextView)holder.getView(R.id.item_recommend_pt_type);
        String JobTypeName = item.getJobTypeName();
        jobTypeTxt.setText(JobTypeName);
        // Names of up to two characters get 20sp and longer ones get 14sp. For example, a
        // two-character type name shows large, while a four-character one drops to 14.
        if(JobTypeName.length()<=2){
            jobTypeTxt.setTextSize(20);
        }else{
            jobTypeTxt.setTextSize(14);
        }

        //工作周期
        String WorkCycle = item.getWorkCycle();
        TextView jobDate = (TextView) holder.getView(R.id.item_recommend_pt_job_date);
        if(!TextUtils.isEmpty(WorkCycle)){
            // Visibility is set in both branches because rows are reused. Without the VISIBLE
            // call, a row hidden once would stay hidden for a later item that has a cycle.
            jobDate.setVisibility(View.VISIBLE);
            jobDate.setText(WorkCycle);
        }else{
            jobDate.setVisibility(View.GONE);
        }

        //审核后的真实名称
        TextView realCom = (TextView)holder.getView(R.id.item_recommend_pt_real_company);

        String com = item.getAuditName();
        //是否认证
        String isAudit = item.getIsAudit();
        // Two conditions must both hold for the line to show: isAudit must be exactly "1", and the
        // audit name must be non-empty. Failing either one hides it.
        if(!TextUtils.isEmpty(isAudit)&&isAudit.equals("1")){
            //已经认证
            if(!TextUtils.isEmpty(com)){
                realCom.setVisibility(View.VISIBLE);
                realCom.setText(com);
            }else{
                realCom.setVisibility(View.GONE);
            }
        }else{
            //没有认证的用户
            realCom.setVisibility(View.GONE);
        }

    }



}
