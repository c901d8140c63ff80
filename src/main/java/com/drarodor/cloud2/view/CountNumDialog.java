/*
 * Shows a centered dialog that cannot be cancelled and holds one number counting down once per
 * second, then closes the dialog and notifies the listener. showCountDialog sets the shared
 * counter, builds the dialog and posts the runnable. The runnable lowers the counter, updates the
 * text and posts itself again until the count reaches zero. The no-argument Handler binds to the
 * looper of the thread that builds this object, so every tick runs on that thread.
 */
package com.drarodor.cloud2.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.drarodor.cloud2.R;

public class CountNumDialog {

    private Dialog dialog;
    private int timeS;
    private TextView textView;
    private Context context;
    private Handler handler = new Handler();
    /**
     * For example, starting from 3 the dialog shows 3, then 2 and 1 after one and two seconds. At
     * three seconds it shows 0, cancels the dialog and calls OnCountOver. A start of 0 or below
     * goes straight to a negative value, so the dialog stays open and no callback fires.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeS--;
            if (timeS > 0) {
                textView.setText(timeS + "");
                handler.postDelayed(runnable, 1000);
            } else if (timeS == 0) {
                textView.setText(timeS + "");
                dialog.cancel();
                if (listener != null) {
                    listener.OnCountOver();
                }
            }
        }
    };

    public void showCountDialog(int second) {
        timeS = second;

        dialog = new Dialog(context, R.style.dialog_rounded);

        textView = new TextView(dialog.getContext());
        textView.setBackgroundResource(R.drawable.shape_rounded_white);
        textView.setText(timeS + "");
        textView.setTextColor(context.getResources().getColor(R.color.orange_tv_count_num));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(25);
        int textSize = sp2px(context, 25f);
        // Size is in pixels: 25sp converted, plus 15 for width and 30 for height. At a
        // scaledDensity of 2 that gives 50, so the dialog is 65 by 80 px.
        dialog.setContentView(textView, new ViewGroup.LayoutParams(textSize + 15, textSize + 30));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The first tick runs one second after the dialog appears, so the start value stays
        // visible for a full second.
        handler.postDelayed(runnable, 1000);
    }

    public CountNumDialog(Context ctx) {
        this.context = ctx;
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncation rounds to the nearest pixel: 25sp at a scale of 2.75 gives
        // 68.75 + 0.5, which becomes 69.
        return (int) (spValue * fontScale + 0.5f);
    }

    public interface OnCountOverListener {
        void OnCountOver();
    }

    private OnCountOverListener listener;

    public void setOnCountOverListener(OnCountOverListener onCountOverListener) {
        listener = onCountOverListener;
    }

}
