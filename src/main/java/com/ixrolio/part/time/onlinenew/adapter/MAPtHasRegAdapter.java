/*
 * Binds each MyApplicationModel to a row of item_my_application_sign_up: a tinted job-type badge,
 * title, area, sign-up time, formatted price and a status text whose colour depends on the status
 * code. No click does any work in the adapter itself. The contact button and the cancel button
 * each post a Message to the Handler supplied by the owner: what 1013 with the contact phone in
 * obj, or what 1004 with the job ID in obj. The owner's handler decides what happens next. convert
 * sets every value again each time it fills a row.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.MyApplicationModel;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 *  我的审核 适配器
*/
public class MAPtHasRegAdapter extends KJAdapter<MyApplicationModel> {

    /**
     * Owner's handler that receives all button clicks from this list. The listeners call
     * sendMessage on it directly, so it must be non-null before any row is clicked.
     */
    private Handler mHandler;

    public MAPtHasRegAdapter(AbsListView view, Set<MyApplicationModel> mDatas,Handler mHandler) {
        super(view, mDatas, R.layout.item_my_application_sign_up);
        this.mHandler = mHandler;
    }

    @Override
    public void convert(AdapterHolder holder, MyApplicationModel itemData, boolean isScrolling) {

        // 获取颜色
        String logoColor = itemData.getLogoColor();
        // 第一步
        ImageView imgViewBg = holder.getView(R.id.item_application_job_type_bg);
        // A null or empty colour leaves the badge tinted with colorFFA000. Any other value must be
        // a string Color.parseColor accepts, such as "#3F51B5".
        if (!TextUtils.isEmpty(logoColor)) {
            imgViewBg.setColorFilter(Color.parseColor(logoColor));
        } else {
            imgViewBg.setColorFilter(imgViewBg.getContext().getResources().getColor(R.color.colorFFA000));
        }
        // 职位名字
        TextView textTypeName = holder.getView(R.id.item_application_job_type);
        String jobTypeName = itemData.getJobTypeName();
        textTypeName.setText(jobTypeName);
        // Two-character or shorter type names are drawn at size 20, while longer ones drop to 14.
        // For example, a name of length 2 gets 20 and one of length 3 gets 14.
        if (jobTypeName.length() <= 2) {
            textTypeName.setTextSize(20f);
        } else {
            textTypeName.setTextSize(14f);
        }
        // 兼职名字
        holder.setText(R.id.item_application_job_name, itemData.getJobTitle());
        // 地区
        holder.setText(R.id.item_application_job_area, itemData.getAreaName());
        // 报名时间
        holder.setText(R.id.item_application_job_pub_date, itemData.getSignTime());
        // 单价
        String amount = itemData.getAmount();
        String unitName = itemData.getUnitName();
        // formatPrice runs only on a non-empty amount. The result and the unit name are then
        // joined with no separator into one salary text.
        if (!TextUtils.isEmpty(amount)) {
            amount = CommonUtils.formatPrice(amount);
        }
        holder.setText(R.id.item_application_job_pub_salary, amount + unitName);
        // 职位状态
        TextView textJobStatus = holder.getView(R.id.item_application_job_on_status);
        textJobStatus.setText(itemData.getJobStatusText());
        // 职位状态 颜色
        String jobStatus = itemData.getJobStatus();
        // Only the exact code "0" gets color33A000. Every other code, including an unknown one,
        // gets colorFF0101.
        if (jobStatus.equals("0")) {
            textJobStatus.setTextColor(textJobStatus.getContext().getResources().getColor(R.color.color33A000));
        } else {
            textJobStatus.setTextColor(textJobStatus.getContext().getResources().getColor(R.color.colorFF0101));
        }

        // 获取电话
        String contactsPhone = itemData.getContactsPhone();
        // 第二步
        // 联系招聘方 按钮
        Button btnContactCom = holder.getView(R.id.item_application_job_contact_com);
        // Both listeners are replaced on every bind, so the phone and job ID they capture always
        // belong to the item currently shown in this row.
        toContactComClick(btnContactCom, contactsPhone);

        // 取消报名 按钮
        Button btnCancel = holder.getView(R.id.item_application_job_cancel);
        String JobID = itemData.getJobID();
        onCancelRegClick(btnCancel, JobID);
    }

    // 联系招聘方 按钮
    private void toContactComClick(View view,final String contactPhone) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1013;
                msg.obj = contactPhone;
                mHandler.sendMessage(msg);
            }
        });
    }
    // 取消报名 按钮
    private void onCancelRegClick(View view,final String jobId) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // Code 1004 with the job ID lets the shared handler tell a cancel request apart
                // from a contact request, which uses 1013 and the phone.
                msg.what = 1004;
                msg.obj = jobId;
                mHandler.sendMessage(msg);
            }
        });
    }
}
