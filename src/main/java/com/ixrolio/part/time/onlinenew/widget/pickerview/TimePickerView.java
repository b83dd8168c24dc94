/*
 * Opens the platform date dialog on the day given by initDate and limits the picker to whole
 * calendar years around the current year, from the first instant of January 1 yearsBefore years
 * back to the last second of December 31 yearsAfter years ahead.
 */
package com.ixrolio.part.time.onlinenew.widget.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框：初始为 initDate，可选年份为今年往前 yearsBefore 年到往后 yearsAfter 年
 */
public class TimePickerView extends DatePickerDialog {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public TimePickerView(Context context, int yearsBefore, int yearsAfter, Date initDate, OnDateSetListener listener) {
        // Calendar.MONTH is zero-based, which is the month form DatePickerDialog expects, so no
        // adjustment is needed.
        super(context, listener, year(initDate), field(initDate, Calendar.MONTH), field(initDate, Calendar.DAY_OF_MONTH));
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        Calendar min = Calendar.getInstance();
        // If this year is Y and yearsBefore is 2, the minimum is January 1 of Y-2 at 00:00:00;
        // set() leaves the current milliseconds in place, so the bound can fall a fraction of a
        // second into that day.
        min.set(thisYear - yearsBefore, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(thisYear + yearsAfter, Calendar.DECEMBER, 31, 23, 59, 59);
        getDatePicker().setMinDate(min.getTimeInMillis());
        getDatePicker().setMaxDate(max.getTimeInMillis());
    }

    private static int year(Date date) {
        return field(date, Calendar.YEAR);
    }

    private static int field(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }
}
