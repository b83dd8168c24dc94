/*
 * Renders each hired applicant for one job and wires three controls in the row. convert fills in
 * the text, avatar and gender icon, then attaches the listeners. The remark image and the cancel
 * button do not act themselves: they post a Message to the Handler given to the constructor, and
 * the owning screen decides what happens. The pay button starts the pay-confirmation screen
 * itself, using job data stored by setJobInfo.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.model.PtMgtListItemModel;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComConfirmPaySalaryActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComHireRemarksActivity;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class HiredAdapter extends KJAdapter<JobRegInfoModel> {

    private String mJobTitle;//职位名称
    private String mJobID;    //职位ID
    /**
     * This is the only route from the rows back to the owning screen. It must be non-null before a
     * remark or cancel click, because both listeners call sendMessage on it.
     */
    private Handler mHandler;

    /**
     * Passed whole as an Intent extra on a pay click, so the next screen gets whichever model is
     * stored here at the moment the button is pressed.
     */
    private PtMgtListItemModel mPtMgtListItemModel;

    public HiredAdapter(AbsListView view, Set<JobRegInfoModel> datas, Handler handler) {
        super(view, datas, R.layout.item_registration_details_hired);
        mHandler = handler;
    }

    /**
     * Stores job-level data shared by every row. The listeners read these fields when clicked, not
     * when bound, so calling this after the rows are drawn still reaches all of them.
     */
    public void setJobInfo(String jobTitle, String jobID, PtMgtListItemModel listItemModel)
    {
        mJobTitle = jobTitle;
        mJobID = jobID;
        mPtMgtListItemModel = listItemModel;
    }

    @Override
    public void convert(AdapterHolder helper, JobRegInfoModel item, boolean isScrolling) {
        //求职者姓名
        String realName = item.getRealName();
        helper.setText(R.id.registration_details_hired_name, realName);
        //年龄
        helper.setText(R.id.registration_details_hired_age, item.getAge());
        //身高
        helper.setText(R.id.registration_details_hired_height, item.getHeight()+"cm");
        //签到次数
        helper.setText(R.id.registration_details_hired_sign_times, "签到"+ item.getSignoutTotal() + "次");
        //备注
        String employmentRemark = item.getEmploymentRemark();
        helper.setText(R.id.registration_details_hired_remarks, employmentRemark);
        CircleImageView userHead = (CircleImageView) helper.getView(R.id.item_reg_details_hired_header);
        //图片缓存，设置图片
        String userHeadUrl = item.getAvatar();
        Bitmap bitmap = BitmapCore.getMemoryBitmap(userHeadUrl);
        if(bitmap!=null){
            userHead.setImageBitmap(bitmap);
        }else{
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(userHead)
                    .url(userHeadUrl)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }
        //性别的设置
        String gender = item.getGender();
        ImageView genderImg =  (ImageView)helper.getView(R.id.registration_details_hired_gender);
        if(!TextUtils.isEmpty(gender)&&gender.equals("2")){
            genderImg.setImageResource(R.drawable.registration_female_img);
        }else{
            genderImg.setImageResource(R.drawable.registration_male_img);
        }
        //雇佣备注
        String userPartJobID = item.getUserPartJobID();
        ImageView select_img = (ImageView) helper.getView(R.id.registration_details_hired_remarks_img);
        // Each listener is replaced on every bind, so the controls of a recycled row always refer
        // to the current item's userPartJobID, not the one the row first showed.
        toEmployRemarksClick(select_img, userPartJobID, realName, employmentRemark);
        //取消雇佣
        Button cancel_employ_btn = (Button) helper.getView(R.id.registration_details_hired_cancel_employ);
        onCancelHireClick(cancel_employ_btn, userPartJobID);
        //确认支付
        Button pay_salaryButton = (Button) helper.getView(R.id.registration_details_hired_pay_salary);
        toPaySalaryClick(pay_salaryButton, userPartJobID);
        // This overwrites the button's label on every bind, so it always shows this text whatever
        // the layout sets.
        pay_salaryButton.setText("立即签退");
    }

    //雇佣备注
    private void toEmployRemarksClick(View view, final String userPartJobID, final String realName, final String remarks){
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ComHireRemarksActivity.class);
                intent.putExtra("UserPartJobID", userPartJobID);
                intent.putExtra("RealName", realName);
                intent.putExtra("JobTitle", mJobTitle);
                intent.putExtra("EmploymentRemark", remarks);
                // The Intent is not started here. It is sent as msg.obj under code 1006, so
                // starting it is left to whoever handles the message.
                Message msg = new Message();
                msg.what = 1006;
                msg.obj = intent;
                mHandler.sendMessage(msg);
            }
        });
    }

    //取消雇佣
    private void onCancelHireClick(View view, final String userPartJobID){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the applicant's userPartJobID is sent, under code 1003. The row itself
                // changes no data.
                Message msg = new Message();
                msg.what = 1003;
                msg.obj = userPartJobID;
                mHandler.sendMessage(msg);
            }
        });
    }

    //立即签退
    private void toPaySalaryClick(View view, final String userPartJobID){
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Unlike the other two controls, this one starts its activity directly from the
                // button's context. If setJobInfo was never called, both the job ID and the model
                // extras are null.
                Intent intent = new Intent(view.getContext(), ComConfirmPaySalaryActivity.class);
                intent.putExtra("JobID", mJobID);
                intent.putExtra("UserPartJobID", userPartJobID);
                intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);
                view.getContext().startActivity(intent);

            }
        });
    }
}
