/*
 * A plain BaseAdapter that lists the chosen workers held in an ArrayList, with avatar, name,
 * gender icon and delete button in each item_com_chosen_pt_user row. getView inflates a row only
 * when no recycled view is passed in, and keeps the row's child views in a ViewHolder stored as
 * its tag. The delete button does not remove anything here: it sends the row position to the
 * Handler. A new list can be installed through refreshAfterClick, which also redraws.
 */
package com.ixrolio.part.time.onlinenew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.widget.CircleImageView;
import com.kymjs.core.bitmap.client.BitmapCore;

import java.util.ArrayList;

/**
 * 已选择的员工列表适配器
 *
 * 备注：被选中员工列表显示
 */
public class ChosenPtUserAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<JobRegInfoModel> mModelList;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the holder of whichever row getView is binding at that moment; every call reassigns
     * it, so it means something only inside getView.
     */
    private ViewHolder mViewHolder;
    private Handler mHandler;

    /**
     * The list is kept by reference and not copied here, so getCount and getItem follow later
     * changes to that same list. The view redraws only after notifyDataSetChanged.
     */
    public ChosenPtUserAdapter(Context mContext, ArrayList<JobRegInfoModel> list, Handler mHandler) {
        this.mContext = mContext;
        this.mModelList = list;
        this.mHandler = mHandler;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the ID, so IDs shift when an item before a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation and the findViewById lookups happen only for a new row; a recycled row gets
        // its holder back from the tag set here.
        if (null == convertView) {

            convertView = mLayoutInflater.inflate(R.layout.item_com_chosen_pt_user, null);
            mViewHolder = new ViewHolder();

            mViewHolder.mHeadImg = (CircleImageView) convertView.findViewById(R.id.item_com_chosen_pt_user_head);

            mViewHolder.mTextName = (TextView) convertView.findViewById(R.id.item_com_chosen_pt_user_name);

            mViewHolder.mGenderImg = (ImageView) convertView.findViewById(R.id.item_com_chosen_pt_user_gender);

            mViewHolder.mDeleteBtn = (Button) convertView.findViewById(R.id.item_com_chosen_pt_user_delete);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        //设置用户头像
        JobRegInfoModel infoModel = mModelList.get(position);
        String path = infoModel.getAvatar();
        Bitmap bitmap = BitmapCore.getMemoryBitmap(path);

        if (bitmap != null) {
            mViewHolder.mHeadImg.setImageBitmap(bitmap);
        } else {
            new BitmapCore.Builder()
                    .shouldCache(true)
                    .view(mViewHolder.mHeadImg)
                    .url(path)
                    .loadResId(R.drawable.default_head_img)
                    .errorResId(R.drawable.default_head_img)
                    .doTask();
        }

        //设置用户名字
        mViewHolder.mTextName.setText(infoModel.getRealName());

        //设置用户性别
        String gender = infoModel.getGender();

        if (!TextUtils.isEmpty(gender) && gender.equals("2")) {
            mViewHolder.mGenderImg.setImageResource(R.drawable.registration_female_img);
        } else {
            mViewHolder.mGenderImg.setImageResource(R.drawable.registration_male_img);
        }

        //设置删除按钮
        onDeletePtUserClick(mViewHolder.mDeleteBtn, position);
        return convertView;
    }

    //删除选择的兼职用户
    private void onDeletePtUserClick(View view, final int position) {
        // The listener is rebuilt on each bind, so the captured position is the one this view
        // shows now. After a removal, positions match again only once the list is refreshed and
        // the rows are bound again.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                // The Handler owner has to match what 1008 and use arg1 as the index into the list
                // this adapter showed.
                message.what = 1008;
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        });
    }

    public class ViewHolder {
        CircleImageView mHeadImg;
        TextView mTextName;
        ImageView mGenderImg;
        Button mDeleteBtn;
    }

    //刷新列表
    public void refreshAfterClick(ArrayList<JobRegInfoModel> mModelList) {
        // Swaps in the given list and calls notifyDataSetChanged, so getCount and getView read the
        // new items on the next layout pass.
        this.mModelList = mModelList;
        this.notifyDataSetChanged();
    }
}
