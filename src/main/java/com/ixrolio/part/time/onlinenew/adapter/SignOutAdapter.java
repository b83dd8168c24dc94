/*
 * Binds hired-worker rows from a JobRegInfoModel: name, age, height in cm, sign-in count, remark,
 * avatar, gender icon, and three action views. setJobInfo supplies the job title, job id and
 * list-item model. The remark and pay-salary clicks read these fields at click time, not at bind
 * time, so setJobInfo must run before a click, or those clicks pass null. The remark click only
 * builds the Intent for ComHireRemarksActivity and hands it to the Handler's owner, which decides
 * how to start it.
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

/**
 * Binds rows of hired workers. Remark and cancel clicks go to the Handler as what 1006 and 1003.
 * Pay salary starts ComConfirmPaySalaryActivity directly.
 */
public class SignOutAdapter extends KJAdapter<JobRegInfoModel> {

    /**
     * Receives the remark message and the cancel message from every row.
     */
    private Handler mHandler;
    /**
     * Read only by the remark click, at click time; null until setJobInfo runs.
     */
    private String mJobTitle;
    /**
     * Read only by the pay-salary click, at click time; null until setJobInfo runs.
     */
    private String mJobID;
    /**
     * Passed whole to the pay-salary screen; null until setJobInfo runs.
     */
    private PtMgtListItemModel mPtMgtListItemModel;

    public SignOutAdapter(AbsListView view, Set<JobRegInfoModel> datas, Handler handler) {
        super(view, datas, R.layout.item_registration_details_hired);
        this.mHandler = handler;
    }

    /**
     * Only overwrites the three fields. Rows already bound read the new values on their next
     * click, with no redraw needed.
     */
    public void setJobInfo(String jobTitle, String jobId, PtMgtListItemModel item) {
        this.mJobTitle = jobTitle;
        this.mJobID = jobId;
        this.mPtMgtListItemModel = item;
    }

    @Override
    public void convert(AdapterHolder helper, JobRegInfoModel item, boolean isScrolling) {

        String name = item.getRealName();
        helper.setText(R.id.registration_details_hired_name, name);
        helper.setText(R.id.registration_details_hired_age, item.getAge());
        // The height is shown with "cm" appended, while the age is shown as returned.
        helper.setText(R.id.registration_details_hired_height, item.getHeight() + "cm");
        helper.setText(R.id.registration_details_hired_sign_times, "签到" + item.getSignoutTotal() + "次");
        String remarks = item.getEmploymentRemark();
        // The remark is kept in a local so the same text shown in the row is passed to the remark
        // screen.
        helper.setText(R.id.registration_details_hired_remarks, remarks);

        CircleImageView headImg = (CircleImageView) helper.getView(R.id.item_reg_details_hired_header);
        String avatarUrl = item.getAvatar();
        // A bitmap in the memory cache is shown at once; otherwise an asynchronous load is queued,
        // with the default head image as placeholder and error image.
        Bitmap in_bitmap = BitmapCore.getMemoryBitmap(avatarUrl);
        if (in_bitmap != null) {
            headImg.setImageBitmap(in_bitmap);
        } else {
            BitmapCore.Builder builder_image = new BitmapCore.Builder();
            builder_image.shouldCache(true).view(headImg).url(avatarUrl).loadResId(R.drawable.default_head_img).errorResId(R.drawable.default_head_img);
            builder_image.doTask();
        }

        String genderCode = item.getGender();
        ImageView gender = (ImageView) helper.getView(R.id.registration_details_hired_gender);
        // Only code "2" gives the female icon; null, empty or any other code gives the male icon.
        if (!TextUtils.isEmpty(genderCode) && genderCode.equals("2")) {
            gender.setImageResource(R.drawable.registration_female_img);
        } else {
            gender.setImageResource(R.drawable.registration_male_img);
        }

        // Declared final so the anonymous listeners below can capture it. All three action views
        // are rebound on every call, replacing the listeners of a reused row.
        final String userPartJobId = item.getUserPartJobID();
        toEmployRemarksClick((ImageView) helper.getView(R.id.registration_details_hired_remarks_img), userPartJobId, name, remarks);
        onCancelHireClick((Button) helper.getView(R.id.registration_details_hired_cancel_employ), userPartJobId);
        Button btn = (Button) helper.getView(R.id.registration_details_hired_pay_salary);
        toPaySalaryClick(btn, userPartJobId);
        // The button label is set on every bind, overriding whatever text the layout gives it.
        btn.setText("立即发薪");
    }

    private void toEmployRemarksClick(View view, final String userPartJobId, final String userName, final String remarks) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Extras are UserPartJobID, RealName, JobTitle and EmploymentRemark. JobTitle
                // comes from the field as it is when clicked, while the others are fixed at bind
                // time.
                Intent intent = new Intent(v.getContext(), ComHireRemarksActivity.class);
                intent.putExtra("UserPartJobID", userPartJobId);
                intent.putExtra("RealName", userName);
                intent.putExtra("JobTitle", mJobTitle);
                intent.putExtra("EmploymentRemark", remarks);

                // The Intent itself is the message obj for code 1006, so the receiver must cast it
                // back to Intent.
                Message message = new Message();
                message.what = 1006;
                message.obj = intent;
                mHandler.sendMessage(message);

            }
        });
    }

    private void onCancelHireClick(View view, final String userPartJobId) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obj is the UserPartJobID String for code 1003.
                Message message = new Message();
                message.what = 1003;
                message.obj = userPartJobId;
                mHandler.sendMessage(message);
            }
        });

    }

    private void toPaySalaryClick(View view, final String userPartJobId) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //去兼职发薪界面
                Intent intent = new Intent(v.getContext(), ComConfirmPaySalaryActivity.class);
                // mJobID and mPtMgtListItemModel are read when the button is clicked, so they
                // reflect the last setJobInfo call.
                intent.putExtra("JobID", mJobID);
                intent.putExtra("UserPartJobID", userPartJobId);
                // This putExtra compiles only because the model type is Serializable or
                // Parcelable, so the receiving activity gets a copy rather than this instance.
                intent.putExtra("PtMgtListItemModel", mPtMgtListItemModel);

                // Started straight from the clicked view's Context, with no message to the
                // Handler.
                v.getContext().startActivity(intent);
            }
        });
    }
}
