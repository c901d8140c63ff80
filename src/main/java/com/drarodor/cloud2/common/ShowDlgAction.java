package com.drarodor.cloud2.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drarodor.cloud2.R;

/**
 * 提示对话框。
 * showInfoDialog/showInfoDialogConfirm：系统对话框，按钮回调 DialogInterface.OnClickListener。
 * showInfoDialogOfCustom/showVersionUpdateInfoDialog/alertMyDialog：自定义布局 dialog_show_info_custom，
 * 点击按钮先关闭对话框，再回调该按钮的 View.OnClickListener（可为null）。
 * 带按钮回调的自定义对话框只能点按钮关闭，保证调用方的后续流程一定走到；alertMyDialog 只是提示，可用返回键关闭。
 */
public class ShowDlgAction {

    public static void showInfoDialog(Context context, String title, String msg) {
        showInfoDialog(context, title, msg, null);
    }

    public static void showInfoDialog(Context context, String title, String msg,
                                      DialogInterface.OnClickListener lsn) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", lsn)
                .create()
                .show();
    }

    // 确认框：确定走lsn，取消只关闭
    public static void showInfoDialogConfirm(Context context, String title, String msg,
                                             DialogInterface.OnClickListener lsn) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", lsn)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    // 两个按钮：leftLsn对应leftBtn，rightLsn对应rightBtn
    public static void showInfoDialogOfCustom(Context context, String title, String msg,
                                              String leftBtn, String rightBtn,
                                              View.OnClickListener leftLsn,
                                              View.OnClickListener rightLsn) {
        showCustomDialog(context, title, msg, leftBtn, leftLsn, rightBtn, rightLsn, false);
    }

    // 一个按钮
    public static void showInfoDialogOfCustom(Context context, String title, String msg,
                                              String btn, View.OnClickListener lsn) {
        showCustomDialog(context, title, msg, btn, lsn, null, null, false);
    }

    // 一个按钮（版本更新、操作结果提示）
    public static void showVersionUpdateInfoDialog(Context context, String title, String msg,
                                                   String btn, View.OnClickListener lsn) {
        showCustomDialog(context, title, msg, btn, lsn, null, null, false);
    }

    public static void alertMyDialog(Context context, String msg) {
        alertMyDialog(context, "提示", msg, "确定");
    }

    public static void alertMyDialog(Context context, String title, String msg, String btn) {
        showCustomDialog(context, title, msg, btn, null, null, null, true);
    }

    private static void showCustomDialog(Context context, String title, String msg,
                                         String firstBtn, final View.OnClickListener firstLsn,
                                         String secondBtn, final View.OnClickListener secondLsn,
                                         boolean cancelable) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_info_custom, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dlg_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_dlg_message);
        Button btnLeft = (Button) view.findViewById(R.id.btn_dlg_left);
        Button btnRight = (Button) view.findViewById(R.id.btn_dlg_right);
        View divider = view.findViewById(R.id.view_dlg_divider);

        if (title == null || title.trim().length() == 0) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title.trim());
        }
        tvMessage.setText(msg);

        btnLeft.setText(firstBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (firstLsn != null) {
                    firstLsn.onClick(v);
                }
            }
        });
        if (secondBtn == null) {
            divider.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(secondBtn);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (secondLsn != null) {
                        secondLsn.onClick(v);
                    }
                }
            });
        }

        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
