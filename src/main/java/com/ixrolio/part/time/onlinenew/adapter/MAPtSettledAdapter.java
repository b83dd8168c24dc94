/*
 * Binds MyApplicationModel rows to the shared item_my_application_sign_up layout. The status slot
 * shows the settled total with a "元" suffix instead of a status text. Contract and contact buttons
 * behave as in the other application lists: the contract button opens PDFMainActivity with the job
 * ID, URL, sign flag and isToSign "1", and contact posts what 1013 with the phone. The cancel
 * button is hidden, and a comment view is always shown. Its colour, border, clickability and the
 * amount colour all depend on whether the item's evaluate flag is "1". An unrated row posts what
 * 1018 with the user-part-job ID when its comment view is tapped.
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
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.MyApplicationModel;
import com.ixrolio.part.time.onlinenew.ui.member.PDFMainActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 我的审核 适配器
 */
public class MAPtSettledAdapter extends KJAdapter<MyApplicationModel> {
    /**
     * Owner's handler for contact and comment clicks. Both listeners send to it without a null
     * check, so it must be set before rows are tapped.
     */
    private Handler mHandler;

    public MAPtSettledAdapter(AbsListView view, Set<MyApplicationModel> mDatas,Handler mHandler) {
        super(view, mDatas, R.layout.item_my_application_sign_up);
        this.mHandler = mHandler;
    }

    @Override
    public void convert(AdapterHolder holder, MyApplicationModel itemData, boolean isScrolling) {

        // 获取颜色
        String logoColor = itemData.getLogoColor();
        // 第一步
        ImageView imgViewBg = holder.getView(R.id.item_application_job_type_bg);
        // A null or empty colour keeps the colorFFA000 tint. A non-empty one must parse with
        // Color.parseColor, as "#FF6A00" would.
        if (!TextUtils.isEmpty(logoColor)) {
            imgViewBg.setColorFilter(Color.parseColor(logoColor));
        } else {
            imgViewBg.setColorFilter(imgViewBg.getContext().getResources().getColor(R.color.colorFFA000));
        }
        // 职位名字
        TextView textTypeName = holder.getView(R.id.item_application_job_type);
        String jobTypeName = itemData.getJobTypeName();
        textTypeName.setText(jobTypeName);
        // Names of length two or less are drawn at 20, and anything longer at 14.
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
        // The unit price is formatted only when present, then joined to the unit name with no
        // separator.
        if (!TextUtils.isEmpty(amount)) {
            amount = CommonUtils.formatPrice(amount);
        }
        holder.setText(R.id.item_application_job_pub_salary, amount + unitName);

        // 结算金额
        TextView textJobStatus = holder.getView(R.id.item_application_job_on_status);
        // The total is shown as given, with no formatPrice step. A total of "120.5" shows as
        // "120.5元".
        textJobStatus.setText(itemData.getTotalAmount() + "元");
        // 颜色
        textJobStatus.setTextColor(textJobStatus.getContext().getResources().getColor(R.color.colorFF0101));

        // pdf 按钮
        Button btnPdf = holder.getView(R.id.item_application_job_pdf);
        // Set both ways on every bind so a reused row view never keeps the previous item's button
        // state. Only an empty contract URL hides it.
        if (itemData.getContracUrl().equals("")) {
            btnPdf.setVisibility(View.GONE);
        } else {
            btnPdf.setVisibility(View.VISIBLE);
        }
        // pdf 按钮 点击
        toPdfBtnClick(btnPdf, itemData.getJobID(), itemData.getContracUrl(), itemData.getIsSign());

        // 获取电话
        String contactsPhone = itemData.getContactsPhone();
        // 第二步
        // 联系招聘方 按钮
        Button btnContactCom = holder.getView(R.id.item_application_job_contact_com);
        toContactComClick(btnContactCom, contactsPhone);
        // 取消
        Button btnCancel = holder.getView(R.id.item_application_job_cancel);
        // This list never offers cancelling, so the button is hidden on every bind.
        btnCancel.setVisibility(View.GONE);
        // 评论 textview
        TextView btnComment = holder.getView(R.id.item_application_job_comment);
        // Forced visible on each bind because every settled row shows the comment view, in either
        // its rated or its unrated look.
        btnComment.setVisibility(View.VISIBLE);
        // 评价文字
        btnComment.setText(itemData.getEvaluateText());
        // 是否评论
        String evaluate = itemData.getEvaluate();
        // Only an evaluate value of exactly "1" counts as rated. Null, empty or any other value
        // takes the else path. Each branch also recolours the amount, overriding the colorFF0101
        // set above: rated rows end grey (colorC0C0C0), and the rest stay colorFF0101.
        if (!TextUtils.isEmpty(evaluate) && evaluate.equals("1")) {// 已评价
            // 设置颜色
            btnComment.setTextColor(btnComment.getContext().getResources().getColor(R.color.colorC0C0C0));
            // Grey text with a grey-bordered background marks the rated state. Setting clickable
            // to false stops taps even if a listener from an earlier bind of this view is still
            // attached.
            btnComment.setBackgroundResource(R.drawable.rectangle_inffffff_outc0c0c0_r3);
            // 设置不能互动
            btnComment.setClickable(false);
            // 已结算状态颜色
            textJobStatus.setTextColor(textJobStatus.getContext().getResources().getColor(R.color.colorC0C0C0));
        } else {
            // 设置颜色
            btnComment.setTextColor(btnComment.getContext().getResources().getColor(R.color.colorFFA000));
            // Orange text and border mark a row that can still be rated. Clickability is turned
            // back on, and a new listener captures this row's user-part-job ID.
            btnComment.setBackgroundResource(R.drawable.rectangle_inffffff_outffa000_r3);
            // 设置可以互动
            btnComment.setClickable(true);
            // 评论点击
            toCommentClick(btnComment, itemData.getUserPartJobID());
            // 已结算状态颜色
            textJobStatus.setTextColor(textJobStatus.getContext().getResources().getColor(R.color.colorFF0101));
        }

    }

    // pdf 按钮 点击
    private void toPdfBtnClick(View view, final String JobID, final String ContracUrl,
                               final String IsSign) {
        // Starts PDFMainActivity from the clicked view's context. The extras are keyed by exact
        // strings, and isToSign is always "1" from this list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去pdf 详情
                Intent intent = new Intent(v.getContext(), PDFMainActivity.class);
                intent.putExtra("JobID", JobID);
                intent.putExtra("ContracUrl", ContracUrl);
                intent.putExtra("IsSign", IsSign);
                intent.putExtra("isToSign", "1");
                v.getContext().startActivity(intent);
            }
        });
    }
    // 联系招聘方 按钮
    private void toContactComClick(View view, final String contactPhone) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a fresh Message whose what is 1013 with the contact phone in obj.
                Message msg = new Message();
                msg.what = 1013;
                msg.obj = contactPhone;
                mHandler.sendMessage(msg);
            }
        });
    }
    // 评论 详情
    private void toCommentClick(View view, final String userPartJobID) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1018 carries the user-part-job ID rather than the job ID, which is what the
                // owner's handler gets for a comment tap.
                Message msg = new Message();
                msg.what = 1018;
                msg.obj = userPartJobID;
                mHandler.sendMessage(msg);
            }
        });
    }
}
