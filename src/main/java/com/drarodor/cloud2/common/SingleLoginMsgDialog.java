/*
 * Shows dialogs the user cannot dismiss for stored single-login messages belonging to the current
 * user. initSingleLoginDialog reads TABLE_USER rows whose PSNID equals the saved psnId and whose
 * TYPE is 7, builds a GeiTuiMessage from each row, and opens one dialog per row. Both buttons
 * first delete those rows. One then wipes saved state and ends the process; the other clears the
 * user ids and opens LoginActivity.
 */
package com.drarodor.cloud2.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.drarodor.cloud2.activity.bean.GeiTuiMessage;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.drarodor.cloud2.data.RamDataGrobal;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.view.NewAlertDialog;

public class SingleLoginMsgDialog {

    public static void initSingleLoginDialog(Context context) {
        SQLHelper sqLiteHelper = SQLHelper.getInstance(context);
        Cursor cursor = sqLiteHelper.query(SQLHelper.TABLE_USER, new String[]{SQLHelper.PSNID, SQLHelper.TYPE}, new String[]{SaveDataGlobal.getString("psnId", ""), "7"}, null, SQLHelper.TSTIME);
        // moveToFirst is false for an empty result, so no dialog is shown; the cursor is still
        // closed below.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                GeiTuiMessage message = new GeiTuiMessage();
                message.setType(cursor.getString(cursor.getColumnIndex(SQLHelper.TYPE)));
                message.setInfo(cursor.getString(cursor.getColumnIndex(SQLHelper.INFO)));
                showDialogForSingleLogin(context, message);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

    }

    private static void showDialogForSingleLogin(final Context context, final GeiTuiMessage geiTuiMessage) {
        new NewAlertDialog(context).builder()
                .setTitle(SaveDataGlobal.getString("app_name", " "))
                .setMsg(geiTuiMessage.getInfo())
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SQLHelper sqLiteHelper = SQLHelper.getInstance(context);
                        // The rows are deleted while the saved psnId still identifies them;
                        // SaveDataGlobal.clear below empties it.
                        sqLiteHelper.delete(SQLHelper.TABLE_USER, new String[]{SQLHelper.PSNID, SQLHelper.TYPE}, new String[]{SaveDataGlobal.getString("psnId", ""), "7"});

                        RamDataGrobal.clearJsonObj();
                        // clear runs before the puts so that isFirst, exitTime and token, written
                        // next, survive it.
                        SaveDataGlobal.clear();
                        SaveDataGlobal.putBoolean("isFirst", false);
                        // 设置退出时间
                        SaveDataGlobal.putString("exitTime", String.valueOf(System.currentTimeMillis()));
                        // token置空
                        SaveDataGlobal.putString("token", null);
                        AppManager.getAppManager().finishAllActivity();
                        // System.exit ends the process after all activities are finished, so
                        // nothing after this line runs.
                        System.exit(0);
                    }
                })
                .setPositiveButton("重新登录", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SQLHelper sqLiteHelper = SQLHelper.getInstance(context);
                        // The delete reads psnId before the next line blanks it; swapping the two
                        // would match an empty psnId instead.
                        sqLiteHelper.delete(SQLHelper.TABLE_USER, new String[]{SQLHelper.PSNID, SQLHelper.TYPE}, new String[]{SaveDataGlobal.getString("psnId", ""), "7"});
                        SaveDataGlobal.putString("psnId", "");
                        SaveDataGlobal.putString("herenId", "");
                        // context is cast to Activity to start LoginActivity and finish itself, so
                        // callers must pass an Activity. The saved idcard and password travel as
                        // the extras card and password.
                        Intent intent = new Intent(context, LoginActivity.class);
                        SaveDataGlobal.putString("0000", "1011");
                        intent.putExtra("card", SaveDataGlobal.getString("idcard", ""));
                        intent.putExtra("password", SaveDataGlobal.getString("password", ""));
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                    }
                }, geiTuiMessage)
                .setCancelable(false)
                .show();
    }
}
