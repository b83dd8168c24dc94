/*
 * Supplies the text a picker list shows for one item.
 */
package com.ixrolio.part.time.onlinenew.widget.pickerview;

/**
 * 选择器中显示的一项：返回显示的文字
 */
public interface IPickerViewData {

    String getPickerViewText();
}
