/*
 * Shows two kinds of picker dialog and returns the choice through a callback. One is a date picker
 * whose date is formatted into a string with the given pattern. The other is a bottom-aligned
 * single-column wheel whose chosen index is returned. Both methods return at once, and the result
 * arrives later through the callback.
 */
package com.ixrolio.part.time.onlinenew.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.ixrolio.part.time.onlinenew.widget.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择器工具类
 */
public class PickerUtils {

    /**
     * 弹出日期选择框，选定后按 format 格式化回传
     *
     * @param yearsBefore 今年往前可选的年数
     * @param yearsAfter  今年往后可选的年数
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, int yearsBefore, int yearsAfter,
                                        Date initDate, final String format, final TimerPickerCallBack callBack) {
        TimePickerView pickerView = new TimePickerView(context, yearsBefore, yearsAfter, initDate,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Calendar months are zero-based like DatePicker's, so month passes
                        // straight through; the time of day stays at the current time, which shows
                        // only if format includes time fields.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, dayOfMonth);
                        callBack.onTimeSelect(new SimpleDateFormat(format).format(calendar.getTime()));
                    }
                });
        pickerView.show();
    }

    /**
     * 日期选择回调
     */
    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /**
     * 底部弹出单列滚轮，选定后回传所选位置
     *
     * @param selectedIndex 初始选中的位置，-1 表示不预选（停在第一项）
     */
    public static void alertBottomWheelOption(Context context, ArrayList<?> list, int selectedIndex,
                                              final OnWheelViewClick callBack) {
        final NumberPicker wheel = new NumberPicker(context);
        String[] values = new String[list.size()];
        for (int i = 0; i < values.length; i++) {
            // Each item is shown as its String.valueOf text, so the elements' toString decides the
            // labels.
            values[i] = String.valueOf(list.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(false);
        // Keeps the wheel's inner text field from taking focus, so the wheel can only be scrolled,
        // not typed into.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // An index outside the list, such as -1, starts on item 0.
        wheel.setValue(selectedIndex >= 0 && selectedIndex < values.length ? selectedIndex : 0);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button reports a choice; cancel just closes the dialog.
                        // The position is the wheel's index into list.
                        callBack.onClick(wheel, wheel.getValue());
                    }
                })
                .create();
        // Gravity is set on the created dialog's window before show, so the dialog appears at the
        // bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * 滚轮选定回调
     */
    public interface OnWheelViewClick {
        void onClick(View view, int position);
    }
}
