/*
 * A TimePickerDialog whose onTimeChanged override does nothing, so the title set by the caller is
 * not rewritten as the wheels turn.
 */
package com.drarodor.cloud2.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * 提醒时间选择框：标题保持调用者setTitle设的文字（如"提醒时间"），
 * 不随滚动的时间改写（旧版系统的TimePickerDialog会把标题换成当前选中的时间）。
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, int theme, OnTimeSetListener callBack,
                                  int hourOfDay, int minute, boolean is24HourView) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
    }

    /**
     * With an empty body, no base class handling runs while the picker wheels move.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // 不更新标题
    }
}
