/*
 * Numeric password field that masks the digits and accepts at most six characters.
 */
package com.ixrolio.part.time.onlinenew.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字支付密码输入框（输入显示为圆点）
 */
public class PwdInputView extends EditText {

    public PwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set in XML, such as maxLength, with this single limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }
}
