/*
 * Binds each applicant row of a registration list from a JobRegInfoModel: name, introduction, work
 * date, a part-time count, a chosen checkbox, an avatar and a gender icon. Clicks are not acted on
 * here. Each listener wraps one value in a Message and sends it to the Handler given to the
 * constructor: code 1012 for the check area with the UserPartJobID, 1013 for the call view with
 * the mobile number, and 1016 for the count view with the whole item. The Handler's owner decides
 * what each code does, so the Handler must be non-null before any row is clicked.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class RegistrationAdapter extends KJAdapter<JobRegInfoModel> {

    /**
     * Receives every click message from every row; set once in the constructor and never replaced.
     */
    private Handler mHandler;

    public RegistrationAdapter(AbsListView view, Set<JobRegInfoModel> datas, Handler handler) {
        super(view, datas, R.layout.item_registration_details_registration);
        this.mHandler = handler;
    }

    @Override
    public void convert(AdapterHolder helper, JobRegInfoModel item, boolean isScrolling) {

        helper.setText(R.id.item_reg_details_reg_name, item.getRealName());
        helper.setText(R.id.item_reg_details_reg_intro, item.getSelfIntroduction());
        helper.setText(R.id.item_reg_details_reg_work_date, "上班日期: " + item.getJobTime());

        TextView ptTimes = (TextView) helper.getView(R.id.item_reg_details_pt_times);
        // TextUtils.isEmpty is true for both null and "", so a missing count shows as 0 instead of
        // the word null that string concatenation would produce.
        if (!TextUtils.isEmpty(item.getSignOutNum())) {
            ptTimes.setText("兼职" + item.getSignOutNum() + "次");
        } else {
            ptTimes.setText("兼职0次");
        }
        toSkipPtTimes(ptTimes, item);

        CheckBox check = (CheckBox) helper.getView(R.id.item_reg_details_reg_check);
        // Both states are set because a reused row keeps the check state of the item it showed
        // before.
        if (item.isChosen()) {
            check.setChecked(true);
        } else {
            check.setChecked(false);
        }

        CircleImageView headImg = (CircleImageView) helper.getView(R.id.item_reg_details_reg_header);
        String avatarUrl = item.getAvatar();
        // A bitmap already in the memory cache is shown at once; otherwise an asynchronous load is
        // queued, with the default head image as both the placeholder and the error image.
        Bitmap in_bitmap = BitmapCore.getMemoryBitmap(avatarUrl);
        if (in_bitmap != null) {
            headImg.setImageBitmap(in_bitmap);
        } else {
            BitmapCore.Builder builder_image = new BitmapCore.Builder();
            builder_image.shouldCache(true).view(headImg).url(avatarUrl).loadResId(R.drawable.default_head_img).errorResId(R.drawable.default_head_img);
            builder_image.doTask();
        }


        String genderCode = item.getGender();
        ImageView gender = (ImageView) helper.getView(R.id.item_reg_details_reg_gender);
        // Only the gender code "2" gives the female icon; any other value, null or empty, gives
        // the male icon.
        if (!TextUtils.isEmpty(genderCode) && genderCode.equals("2")) {
            gender.setImageResource(R.drawable.registration_female_img);
        } else {
            gender.setImageResource(R.drawable.registration_male_img);
        }

        String phone = item.getMobile();
        // The listeners are set again on every bind, replacing those a reused row carried, so each
        // click reports the item shown at that moment.
        toContactPerClick((TextView) helper.getView(R.id.item_reg_details_reg_call), phone);
        toCheckClick((RelativeLayout) helper.getView(R.id.item_reg_details_reg_check_layout), item.getUserPartJobID());


    }

    private void toCheckClick(View view, final String jobRegId) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obj is the UserPartJobID String, so the handler must cast it back to String for
                // code 1012.
                Message message = new Message();
                message.what = 1012;
                message.obj = jobRegId;
                mHandler.sendMessage(message);
            }
        });
    }

    private void toContactPerClick(View view, final String phone) {

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1013;
                message.obj = phone;
                mHandler.sendMessage(message);
            }
        });
    }

    private void toSkipPtTimes(View view, final JobRegInfoModel item) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1016;
                // The whole model is sent rather than an id, so the receiver can read any of its
                // fields.
                message.obj = item;
                mHandler.sendMessage(message);
            }
        });
    }
}
