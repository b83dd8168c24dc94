package com.ixrolio.part.time.onlinenew.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.ixrolio.part.time.onlinenew.widget.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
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
}
