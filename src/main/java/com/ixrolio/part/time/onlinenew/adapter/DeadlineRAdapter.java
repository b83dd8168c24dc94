/*
 * Binds each job whose registration has closed to a row of item_pt_manage_deadline. convert copies
 * the job's texts and logo tint from a PtMgtListItemModel, then attaches a listener to every
 * button. The navigation buttons start an activity themselves, passing the job id and sometimes
 * the whole model as extras. The put-on and close buttons instead post a Message carrying the job
 * id to the Handler given to the constructor, so the owning screen carries out those actions. Rows
 * are recycled, so convert sets every state in both branches and rebinds every listener on each
 * call.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.PtMgtListItemModel;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComEmployMgtActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPtDetailsActivity;
import com.ixrolio.part.time.onlinenew.ui.member.company.ComPublishPtNewActivity;

import java.util.Set;

import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 截止报名的adapter
 */
public class DeadlineRAdapter extends KJAdapter<PtMgtListItemModel> {

    /**
     * Set once by the constructor and used by every put-on click (what 1000) and close click (what
     * 1001); it is the only path from a row back to the owning screen.
     */
    private Handler mHandler;

    /**
     * KJAdapter receives the list view, the data set and the row layout; this class keeps only the
     * handler.
     */
    public DeadlineRAdapter(AbsListView view, Set<PtMgtListItemModel> set, Handler handler) {
        super(view, set, R.layout.item_pt_manage_deadline);
        this.mHandler = handler;
    }

    /**
     * Fills one row from model; every view is written here because holder may hold views last used
     * for a different job.
     */
    @Override
    public void convert(AdapterHolder holder, PtMgtListItemModel model, boolean isScrolling) {
        holder.setText(R.id.pt_manage_deadline_type_text, model.getJobTypeName());
        holder.setText(R.id.pt_manage_deadline_job_name_text, model.getJobTitle());
        holder.setText(R.id.pt_manage_deadline_job_area, model.getAreaName());
        holder.setText(R.id.pt_manage_deadline_job_time, model.getCreateDt());
        holder.setText(R.id.pt_manage_deadline_gw_text, model.getCloseText());
        //type + bg
        String colorType = model.getLogoColor();
        ImageView ptMgtColorType = (ImageView) holder.getView(R.id.pt_manage_deadline_type_bg);
        // An empty or null logo color falls back to colorFFA000. A non-empty value must be a form
        // Color.parseColor accepts, such as "#33AA55", or it throws IllegalArgumentException. Both
        // branches set a filter, so a recycled row never keeps an earlier job's tint.
        if (!TextUtils.isEmpty(colorType)){
            ptMgtColorType.setColorFilter(Color.parseColor(colorType));
        }else{
            ptMgtColorType.setColorFilter(ptMgtColorType.getContext().getResources().getColor(R.color.colorFFA000));
        }
        // Final so the anonymous listeners can capture it; each listener keeps the id of the job
        // bound in this call.
        final String positionId = model.getJobID();
        //jobdescription
        RelativeLayout mPtManageDesc = (RelativeLayout) holder.getView(R.id.pt_manage_deadline_job_desc_layout);
        // The description area and the look-over button below open the same details screen with
        // the same id.
        toPtDetailsClick(mPtManageDesc, positionId);
        //job online
        LinearLayout mPutOnLayout = (LinearLayout) holder.getView(R.id.pt_manage_deadline_job_on_layout);
        Button mPutOnBtn = (Button) holder.getView(R.id.pt_manage_deadline_job_put_on);
        mPutOnLayout.setBackgroundResource(R.drawable.com_pt_manage_employing_operate);
        mPutOnBtn.setTextColor(mPutOnBtn.getContext().getResources().getColor(R.color.colorFFA000));
        // The listener is attached before the availability check, so setClickable(false) below can
        // still disable the button.
        onJobPutOnClick(mPutOnBtn, positionId);
        //close job
        Button mCloseJob = (Button) holder.getView(R.id.pt_manage_deadline_close_job);
        onCloseJobClick(mCloseJob, positionId);
        int available = model.getAvailableIndex();
        // Availability index 15 or 16 hides close and turns put-on grey and unclickable; any other
        // value, for example 0, shows close and enables put-on. setOnClickListener marks a view
        // clickable, so setClickable(false) only holds because it runs after onJobPutOnClick.
        if(available == 15 || available == 16){
            mCloseJob.setVisibility(View.GONE);
            mPutOnLayout.setBackgroundResource(R.drawable.com_pt_manage_deadline_unclick);
            mPutOnBtn.setClickable(false);
            mPutOnBtn.setTextColor(mPutOnBtn.getContext().getResources().getColor(R.color.color636363));
        }else{
            // The enabled look is restored explicitly because a recycled row may have been
            // disabled for an earlier job.
            mCloseJob.setVisibility(View.VISIBLE);
            mPutOnLayout.setBackgroundResource(R.drawable.com_pt_manage_employing_operate);
            mPutOnBtn.setClickable(true);
            mPutOnBtn.setTextColor(mPutOnBtn.getContext().getResources().getColor(R.color.colorFFA000));
        }
        //user manage
        Button mLookOverPt = (Button) holder.getView(R.id.pt_manage_deadline_look_over_pt);
        toPtDetailsClick(mLookOverPt, positionId);
        Button mEmployMg = (Button) holder.getView(R.id.pt_manage_deadline_employ_manage);
        // Passes the whole model rather than only the id, so the employ screen receives it as an
        // extra.
        toEmployMgtClick(mEmployMg, model);
        //Edit the job postings
        Button mEditJobMg = (Button) holder.getView(R.id.pt_manage_deadline_edit_job);
        toEditJobMgClick(mEditJobMg, model);
        Button mPublicJobMg = (Button) holder.getView(R.id.pt_manage_deadline_public_job);
        toPublicJobMgClick(mPublicJobMg, model);
    }

    /**
     * Opens ComPublishPtNewActivity with flag 1 and differs from toEditJobMgClick only in that
     * value. Because the model goes through putExtra, PtMgtListItemModel must be Serializable or
     * Parcelable for this to compile.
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

    /**
     * Sends only the job id; the details screen receives no model extra.
     */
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
     * Logs the id, then posts what 1000 with the id in obj. sendMessage queues the message on the
     * handler's looper, so the action runs later on that thread and not inside this click.
     */
    private void onJobPutOnClick(View view, final String jobId){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KJLoger.debug("onJobPutOnClick================>" + jobId);
                Message message = new Message();
                message.what = 1000;
                message.obj = jobId;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Has the same shape as onJobPutOnClick but uses code 1001 and does not log; the handler tells
     * the two apart only by what.
     */
    private void onCloseJobClick(View view, final String jobId){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1001;
                message.obj = jobId;
                mHandler.sendMessage(message);
            }
        });
    }
}
