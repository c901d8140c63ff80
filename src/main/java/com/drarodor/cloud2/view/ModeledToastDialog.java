/*
 * Shows a message in a centred dialog styled like a toast, which the user cannot dismiss and which
 * closes itself after a number of seconds. Each call to showCountDialog removes the pending close
 * task and cancels the previous dialog before building a new one, so only the latest message's
 * timer runs. When the timer fires, the runnable cancels the dialog and then notifies the
 * listener.
 */
package com.drarodor.cloud2.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarodor.cloud2.R;

/**
 * 类描述：仿toast效果的dialog
 */

public class ModeledToastDialog {
    private Context context;
    private Dialog dialog;
    private int timeS;
    /**
     * Bound to the Looper of the thread that constructs this object, so the close task runs on
     * that thread.
     */
    private Handler handler = new Handler();
    private TextView textView;
    private OnCountOverListener listener;

    public ModeledToastDialog(Context context) {
        this.context = context;
    }

    public void showCountDialog(int second, String msg) {
        // Zero or negative seconds fall back to 2.
        this.timeS = second > 0 ? second : 2;
        handler.removeCallbacks(runnable);
        if (dialog != null)
            dialog.cancel();
        dialog = new Dialog(context, R.style.dialog_like_toast);
        LinearLayout linearLayout = new LinearLayout(dialog.getContext());
        textView = new TextView(dialog.getContext());
        textView.setBackgroundResource(R.color.black_bg_like_toast);
        textView.setText(msg);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        textView.setPadding(20, 10, 20, 10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        linearLayout.addView(textView);
        dialog.setContentView(linearLayout);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Converts seconds to milliseconds.
        handler.postDelayed(runnable, timeS * 1000);
    }

    /**
     * One instance is shared by every call, so removeCallbacks on it clears the earlier timer. It
     * always cancels whichever dialog is current.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeS = 0;
            dialog.cancel();
            if (listener != null)
                listener.OnCountOver();
        }
    };


    public void setOnCountOverListener(OnCountOverListener onCountOverListener) {
        this.listener = onCountOverListener;
    }

    public interface OnCountOverListener {
        public abstract void OnCountOver();
    }
}
