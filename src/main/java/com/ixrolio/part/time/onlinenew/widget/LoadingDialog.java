/*
 * Keeps at most one loading dialog in a static field: show creates and shows one unless the
 * current one is still showing, and dismiss posts the closing to the main thread and then clears
 * the field.
 */
package com.ixrolio.part.time.onlinenew.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrolio.part.time.onlinenew.R;

/**
 * 加载中对话框，同一时间只显示一个；dismiss 可在任意线程调用
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog dialog;

    private LoadingDialog(Context context) {
        super(context, R.style.dialog_cancel_confirm);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.color.colorFFFFFF);
        // Padding values are in pixels.
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        layout.addView(text);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public static void show(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A dialog that is no longer showing is replaced, not reused.
        dialog = new LoadingDialog(context);
        dialog.show();
    }

    public static void dismiss(Context context) {
        // Dismissal runs later on the main looper; a show() made before that task runs finds the
        // old dialog still showing and returns, and the task then closes it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
    }
}
