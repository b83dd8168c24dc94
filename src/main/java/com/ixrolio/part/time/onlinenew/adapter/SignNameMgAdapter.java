/*
 * Binds contract-signing rows: the avatar through Glide, the name, the signed state and the
 * signing time. IsSign "0" hides the detail button and any other value shows it. A click on the
 * button opens PDFMainActivity with the job id, the contract URL, the sign state, the applicant's
 * user id and isToSign set to "2". No Handler is involved; the activity is started straight from
 * the clicked view's Context.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.ui.member.PDFMainActivity;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class SignNameMgAdapter extends KJAdapter<JobRegInfoModel> {

    public SignNameMgAdapter(AbsListView view, Set<JobRegInfoModel> mDatas) {
        super(view, mDatas, R.layout.item_sign_name_mg);
    }

    @Override
    public void convert(AdapterHolder helper, final JobRegInfoModel item, boolean isScrolling) {
        super.convert(helper, item, isScrolling);
        Button detailButton = (Button) helper.getView(R.id.Sign_mg_detail_btn);

        CircleImageView headImg = (CircleImageView) helper.getView(R.id.item_reg_details_header);
        // mCxt comes from the base adapter. No placeholder is given, so only a failed load falls
        // back to the default head image.
        Glide.with(mCxt)
                .load(item.getAvatar())
                .error(R.drawable.default_head_img)
                .into(headImg);

        helper.setText(R.id.mName_tv, "姓名：" + item.getRealName());

        // IsSign must be non-null here. Only "0" counts as unsigned, and both branches set the
        // label and the visibility, so a reused row shows this item's state.
        if (item.getIsSign().equals("0")) {
            helper.setText(R.id.mSign_tv, "合同：未签");
            detailButton.setVisibility(View.GONE);
        } else {
            helper.setText(R.id.mSign_tv, "合同：已签");
            detailButton.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.mSign_time_tv, "签名时间：" + item.getCreateTime());
        // The listener is set on every bind, even when the button is hidden, so a reused row opens
        // the contract of the item it shows.
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra keys, including the spelling "ContracUrl", must match the names the
                // receiving activity reads.
                Intent intent = new Intent(view.getContext(), PDFMainActivity.class);
                //PDF需要参数
                intent.putExtra("JobID", item.getJobID());//兼职ID
                intent.putExtra("ContracUrl", item.getContracUrl());//合同路径
                intent.putExtra("IsSign", item.getIsSign());//签名状态
                intent.putExtra("isToSign", "2");//是否去签名
                intent.putExtra("MemberUserID", item.getApplyUserID());

                view.getContext().startActivity(intent);
            }
        });
    }
}
