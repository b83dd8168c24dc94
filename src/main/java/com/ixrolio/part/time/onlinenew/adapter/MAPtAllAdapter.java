/*
 * Binds each of the user's applications to a row. A row shows a tinted type badge with a label
 * sized by length, then the job title, area and application time. It also shows a salary with its
 * unit and a status text coloured by status code. convert is the per-row hook that KJAdapter
 * calls.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.MyApplicationModel;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 全部申请的Adapter
 */
public class MAPtAllAdapter extends KJAdapter<MyApplicationModel> {


    public MAPtAllAdapter(AbsListView view, Set<MyApplicationModel> datas) {
        super(view, datas, R.layout.item_my_application_all);
    }

    @Override
    public void convert(AdapterHolder helper, MyApplicationModel item, boolean isScrolling) {


        //兼职的类别背景颜色
        String logoColor = item.getLogoColor();
        ImageView typeImg = (ImageView)helper.getView(R.id.item_application_all_job_type_bg);
        // A null or empty colour string uses the colorFFA000 resource instead of parseColor.
        if(!TextUtils.isEmpty(logoColor)){
            typeImg.setColorFilter(Color.parseColor(logoColor));
        }else {
            typeImg.setColorFilter(typeImg.getContext().getResources().getColor(R.color.colorFFA000));
        }
        //兼职的类别名称
        TextView jobTypeTxt = (TextView)helper.getView(R.id.item_application_all_job_type);
        String JobTypeName = item.getJobTypeName();
        jobTypeTxt.setText(JobTypeName);
        if(JobTypeName.length()<=2){
            jobTypeTxt.setTextSize(20);
        }else {
            jobTypeTxt.setTextSize(14);
        }

        //兼职的名称
        helper.setText(R.id.item_application_all_job_name, item.getJobTitle());

        //兼职工作的区域
        helper.setText(R.id.item_application_all_job_area, item.getAreaName());

        //兼职申请的时间
        helper.setText(R.id.item_application_all_job_pub_date, item.getSignTime() );

        //兼职工资的设置
        String amount = item.getAmount();
        String unitName = item.getUnitName();
        // The salary starts as the raw amount, so an empty amount skips formatting, and only a
        // non-empty one goes through CommonUtils.formatPrice.
        String salary = amount;
        //工资格式化
        if(!TextUtils.isEmpty(amount)){
            salary = CommonUtils.formatPrice(amount);
        }
        // The unit is appended with no separator, so the formatted amount and unitName run
        // together in one string.
        helper.setText(R.id.item_application_all_job_salary, salary+unitName);

        //兼职的状态
        TextView status = (TextView)helper.getView(R.id.item_application_all_job_on_status);
        // The text comes from getJobStatusText, while the colour below depends only on the
        // getJobStatus code.
        status.setText(item.getJobStatusText());
        String jobStatus = item.getJobStatus();
        // Status "0" uses color33A000, and "1" and "2" share colorFE6600. Both "3" and any other
        // value end on colorFF0101.
        if(jobStatus.equals("0")){
            status.setTextColor(status.getContext().getResources().getColor(R.color.color33A000));
        }else if(jobStatus.equals("1")||jobStatus.equals("2")){ //文字颜色是一样的
            status.setTextColor(status.getContext().getResources().getColor(R.color.colorFE6600));
        }else if(jobStatus.equals("3")){
            status.setTextColor(status.getContext().getResources().getColor(R.color.colorFF0101));
        }else{
            status.setTextColor(status.getContext().getResources().getColor(R.color.colorFF0101));
        }
    }
}
