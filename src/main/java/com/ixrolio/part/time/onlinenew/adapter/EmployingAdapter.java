/*
 * Binds each job that is still recruiting to a row of item_pt_manage_employing. Each row shows the
 * type, title, area, creation time and logo tint, plus an enrolled/recruit count; for example, 3
 * enrolled of 10 shows "3/10". The details, employ-management, edit and publish buttons start
 * activities with the job id, and all but details also pass the model as an extra. The
 * deadline-registration button instead posts a Message with code 1002 and the id to the Handler
 * from the constructor, leaving that action to the owning screen. Listeners are rebound on every
 * convert, so recycled rows act on the current job.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.PtMgtListItemModel;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComEmployMgtActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPtDetailsActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPublishPtNewActivity;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 有在聘职位的Adapter
 */
public class EmployingAdapter extends KJAdapter<PtMgtListItemModel> {

    /**
     * Set once by the constructor; receives only the 1002 messages sent by onDeadlineRClick.
     */
    private Handler mHandler;

    public EmployingAdapter(AbsListView view, Set<PtMgtListItemModel> set, Handler handler) {
        super(view, set, R.layout.item_pt_manage_employing);
        this.mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder holder, PtMgtListItemModel beanBasicData, boolean isScrolling) {
        holder.setText(R.id.pt_manage_employing_type_text, beanBasicData.getJobTypeName());
        holder.setText(R.id.pt_manage_employing_job_name, beanBasicData.getJobTitle());
        holder.setText(R.id.pt_manage_employing_job_area, beanBasicData.getAreaName());
        holder.setText(R.id.pt_manage_employing_job_time, beanBasicData.getCreateDt());
        //type + bg
        String colorType = beanBasicData.getLogoColor();
        ImageView ptMgtColorType = (ImageView) holder.getView(R.id.pt_manage_employing_type_bg);
        // A null or empty color uses colorFFA000; otherwise the string must parse with
        // Color.parseColor. Setting a filter in both branches stops a recycled row from keeping
        // the previous tint.
        if (!TextUtils.isEmpty(colorType)){
            ptMgtColorType.setColorFilter(Color.parseColor(colorType));
        }else{
            ptMgtColorType.setColorFilter(ptMgtColorType.getContext().getResources().getColor(R.color.colorFFA000));
        }
        //gw num
        holder.setText(R.id.pt_manage_employing_gw_num, (beanBasicData.getEnrollment() + "/" + beanBasicData.getRecruitNum()));
        // Final so the listeners below can capture it; each listener acts on the job bound in this
        // call.
        final String positionId = beanBasicData.getJobID();
        //jobdescription
        RelativeLayout mPtManageDesc = (RelativeLayout) holder.getView(R.id.pt_manage_employing_job_desc_layout);
        toPtDetailsClick(mPtManageDesc, positionId);
        //user manage
        Button mLookOverPt = (Button) holder.getView(R.id.pt_manage_employing_look_over_pt);
        toPtDetailsClick(mLookOverPt, positionId);
        Button mEmployMg = (Button) holder.getView(R.id.pt_manage_employing_employ_manage);
        toEmployMgtClick(mEmployMg, beanBasicData);
        //deadiline registration
        Button mDeadlineR = (Button) holder.getView(R.id.pt_manage_employing_deadline_registration);
        // No availability check exists here, so every row gets the same enabled buttons.
        onDeadlineRClick(mDeadlineR, positionId);
        //Edit the job postings
        Button mEditJobMg = (Button) holder.getView(R.id.pt_manage_deadline_edit_job);
        toEditJobMgClick(mEditJobMg, beanBasicData);
        Button mPublicJobMg = (Button) holder.getView(R.id.pt_manage_deadline_public_job);
        toPublicJobMgClick(mPublicJobMg, beanBasicData);
    }

    /**
     * Flag 1 is the only difference from toEditJobMgClick, which sends 2. Passing the model
     * through putExtra requires PtMgtListItemModel to be Serializable or Parcelable.
     */
    private void toPublicJobMgClick(View view, final PtMgtListItemModel mMgtListItemModel){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ComPublishPtNewActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("jobId", mMgtListItemModel.getJobID());
                intent.putExtra("PtMgtListItemModel", mMgtListItemModel);
                v.getContext().startActivity(intent);
            }
        });
    }

    private void toEditJobMgClick(View view, final PtMgtListItemModel mMgtListItemModel){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ComPublishPtNewActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("jobId", mMgtListItemModel.getJobID());
                intent.putExtra("PtMgtListItemModel", mMgtListItemModel);
                v.getContext().startActivity(intent);
            }
        });
    }

    private void toPtDetailsClick(View view, final String jobId){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ComPtDetailsActivity.class);
                intent.putExtra("jobId", jobId);
                v.getContext().startActivity(intent);
            }
        });
    }

    private void toEmployMgtClick(View view, final PtMgtListItemModel mMgtListItemModel){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ComEmployMgtActivity.class);
                intent.putExtra("jobId", mMgtListItemModel.getJobID());
                intent.putExtra("PtMgtListItemModel", mMgtListItemModel);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Posts what 1002 with the job id as obj. The message is queued on the handler's looper, so
     * the owning screen acts after this click returns.
     */
    private void onDeadlineRClick(View view, final String jobId){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1002;
                message.obj = jobId;
                mHandler.sendMessage(message);
            }
        });
    }
}
