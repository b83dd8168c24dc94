/*
 * Shows the users passed in the jobRegInfoModelArrayList extra, lets the operator remove them one
 * at a time, and hands the remaining list back. The adapter asks for a removal through mHandler
 * with message 1008, carrying the row position in arg1. The handler refuses when only one user is
 * left; otherwise it opens a confirm dialog that removes the row, updates the count text and
 * redraws the list. Both the title-bar back and the hardware back key go through setResultBack,
 * which returns the current list with RESULT_OK.
 */
package com.ixrolio.part.time.onlinenew.ui.member.company;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.adapter.ChosenPtUserAdapter;
import com.ixrolio.part.time.onlinenew.model.JobRegInfoModel;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;
import com.ixrolio.part.time.onlinenew.utils.CommonUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;

/**
 * 类描述： 已选兼职用户界面
 */
public class ComChosenPtUserActivity extends TitleBarActivity {

    @BindView(id = R.id.com_chosen_pt_user_text)
    private TextView mCCPUTopText;
    @BindView(id = R.id.com_chosen_pt_user_list)
    private  ListView mCCPUListView;
    /**
     * Built during construction, so it handles the adapter's messages on the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 1008：列表项请求删除一名用户
            if (msg.what == 1008){
                // At least one user must remain: with a list of size 1, a toast is shown instead
                // of the dialog.
                if (mJobRegInfoModelArrayList !=null && mJobRegInfoModelArrayList.size() ==1){
                    CommonUtils.showShortToast(getApplicationContext(), "请至少保留一名用户");
                }else {
                    final int position = msg.arg1;
                    alertConfirmDialog("确定删除该用户？", position);
                }
            }
        }
    };

    private ChosenPtUserAdapter mChosenPtUserAdapter;

    /**
     * Cancel only closes the dialog. Confirm closes it and removes the row at position.
     */
    private void alertConfirmDialog(String promptText, final int position) {
        final Dialog baseDialog = new Dialog(this, R.style.dialog_cancel_confirm);
        baseDialog.setContentView(R.layout.dialog_layout_confirm_cancel_prompt);
        final TextView textView = (TextView) baseDialog.findViewById(R.id.dialog_cc_prompt_text);
        textView.setText(promptText);
        Button dialog_cc_cancle_btn = (Button) baseDialog
                .findViewById(R.id.dialog_cc_cancel_btn);
        Button dialog_cc_confirm_btn = (Button) baseDialog
                .findViewById(R.id.dialog_cc_confirm_btn);
        dialog_cc_cancle_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
        dialog_cc_confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                // The position is checked against the current size before removing. If it is out
                // of range, only the count text and the list are refreshed.
                if (position <mJobRegInfoModelArrayList.size()){
                    mJobRegInfoModelArrayList.remove(position);
                }
                mCCPUTopText.setText("共选中"+mJobRegInfoModelArrayList.size()+"名用户");
                mChosenPtUserAdapter.refreshAfterClick(mJobRegInfoModelArrayList);
            }
        });
        baseDialog.show();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_com_chosen_pt_user);
    }

    private ArrayList<JobRegInfoModel> mJobRegInfoModelArrayList;
    @Override
    public void initData() {
        super.initData();
        Intent intent = this.getIntent();
        if (intent != null){
            // If this extra is missing, the list stays null, no adapter is set, and the screen
            // stays empty.
            mJobRegInfoModelArrayList = intent.getParcelableArrayListExtra("jobRegInfoModelArrayList");
            if (mJobRegInfoModelArrayList !=null){
                mCCPUTopText.setText("共选中"+mJobRegInfoModelArrayList.size()+"名用户");
                mChosenPtUserAdapter = new ChosenPtUserAdapter(ComChosenPtUserActivity.this,mJobRegInfoModelArrayList,mHandler);
                mCCPUListView.setAdapter(mChosenPtUserAdapter);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(this.getString(R.string.chosen_pt_user));
    }

    /**
     * Returns the list as it now stands, after any removals, then finishes.
     */
    private  void setResultBack(){
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("jobRegInfoModelArrayList", mJobRegInfoModelArrayList);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        setResultBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back press so the result is set before closing, instead of the default back
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            setResultBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
