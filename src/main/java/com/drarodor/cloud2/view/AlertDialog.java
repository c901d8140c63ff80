/*
 * A subclass that only forwards the context to NewAlertDialog's constructor and adds no behaviour
 * of its own.
 */
package com.drarodor.cloud2.view;

import android.content.Context;

/**
 * 提示对话框：new AlertDialog(ctx).builder().setMsg(..).setNegativeButton(..).show()。
 * 与NewAlertDialog是同一个对话框（标题、内容和按钮只在设置过后才显示；一个按钮也没设置时显示一个只关闭对话框的"确定"；
 * 点击按钮先回调监听，再关闭对话框），这里沿用调用方使用的名字。
 */
public class AlertDialog extends NewAlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }
}
