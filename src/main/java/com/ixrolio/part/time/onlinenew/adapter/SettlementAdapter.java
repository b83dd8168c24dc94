/*
 * Binds settlement rows from a JobRegInfoModel: name, avatar, gender icon, sign-in count, job
 * status text, a chosen checkbox and an evaluation button. The button's look and clickability
 * depend on Evaluate. "1" shows it grey and not clickable. Any other value, empty or null, shows
 * it highlighted and clickable, and a click sends code 1017 with the row's UserPartJobID to the
 * Handler given to the constructor. The Handler is held for the adapter's whole life and must be
 * non-null before a click.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class SettlementAdapter extends KJAdapter<JobRegInfoModel> {

    /**
     * Receives the evaluation click message from every row.
     */
    private Handler mHandler;

    public SettlementAdapter(AbsListView view, Set<JobRegInfoModel> datas, Handler handler) {
        super(view, datas, R.layout.item_registration_details_settlement);
        this.mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder helper, JobRegInfoModel item, boolean isScrolling) {

        helper.setText(R.id.item_reg_details_settlement_name, item.getRealName());

        CircleImageView headImg = (CircleImageView) helper.getView(R.id.item_reg_details_settlement_header);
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
        ImageView gender = (ImageView) helper.getView(R.id.item_reg_details_settlement_gender);
        // Only code "2" gives the female icon; null, empty or any other code gives the male icon.
        if (!TextUtils.isEmpty(genderCode) && genderCode.equals("2")) {
            gender.setImageResource(R.drawable.registration_female_img);
        } else {
            gender.setImageResource(R.drawable.registration_male_img);
        }

        TextView ptSign = (TextView) helper.getView(R.id.item_reg_details_settlement_sign);
        // The sign-in total is inserted into the label as returned by the model, with no fallback
        // for a missing value.
        ptSign.setText("签到" + item.getSignoutTotal() + "次");
        helper.setText(R.id.item_reg_details_settlement_desc, item.getJobStatusText());
        CheckBox check = (CheckBox) helper.getView(R.id.item_reg_details_settlement_check);
        // Both states are set because a reused row keeps the previous item's check state.
        if (item.isChosen()) {
            check.setChecked(true);
        } else {
            check.setChecked(false);
        }

        TextView comment = (TextView) helper.getView(R.id.item_reg_details_settlement_comment);
        comment.setText(item.getEvaluateText());

        String commentCode = item.getEvaluate();
        // Every branch sets colour, background and clickability, so a reused row never keeps the
        // previous item's button style.
        if (!TextUtils.isEmpty(commentCode)) {
            if (commentCode.equals("1")) {
                comment.setTextColor(comment.getContext().getResources().getColor(R.color.colorC0C0C0));
                comment.setBackgroundResource(R.drawable.rectangle_inffffff_outc0c0c0_r3);
                // No listener is set in this branch, so a reused row may still hold one from an
                // earlier item. setClickable(false) is what keeps touches from firing it.
                comment.setClickable(false);
            } else {
                comment.setTextColor(comment.getContext().getResources().getColor(R.color.colorFFA000));
                comment.setBackgroundResource(R.drawable.rectangle_inffffff_outffa000_r3);
                comment.setClickable(true);
                // setOnClickListener also makes the view clickable, and it replaces any listener a
                // reused row carried with one for this item.
                toCommentClick(comment, item.getUserPartJobID());
            }
        } else {
            // An empty or null Evaluate is handled like any value other than "1": highlighted and
            // clickable.
            comment.setTextColor(comment.getContext().getResources().getColor(R.color.colorFFA000));
            comment.setBackgroundResource(R.drawable.rectangle_inffffff_outffa000_r3);
            comment.setClickable(true);
            toCommentClick(comment, item.getUserPartJobID());
        }
    }


    private void toCommentClick(View view, final String userPartJobID) {

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // obj is the UserPartJobID String, so the handler must cast it back to String for
                // code 1017.
                Message message = new Message();
                message.what = 1017;
                message.obj = userPartJobID;
                mHandler.sendMessage(message);
            }
        });
    }
}
