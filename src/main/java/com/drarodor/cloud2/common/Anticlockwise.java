/*
 * Counts down whole seconds on top of Chronometer's tick callback, which serves only as a
 * once-per-second trigger.
 */
package com.drarodor.cloud2.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.util.Locale;

/**
 * 倒计时控件：initTime 设定剩余秒数，start 后每秒减一并显示为 mm:ss，到 0 时停止并回调 onTimeComplete。
 */
public class Anticlockwise extends Chronometer {

    private long mTime = 0;
    private OnTimeCompleteListener mListener;

    public Anticlockwise(Context context) {
        this(context, null);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        // tickListener is an instance field initializer, which runs after super returns and before
        // this line, so the listener passed here is not null.
        setOnChronometerTickListener(tickListener);
    }

    /**
     * @param seconds 剩余秒数
     */
    public void initTime(long seconds) {
        mTime = seconds;
        updateTimeText();
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }

    private final OnChronometerTickListener tickListener = new OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // Decrementing only above 0 keeps mTime from going negative; after initTime(0), the
            // first tick leaves it at 0 and still stops and notifies.
            if (mTime > 0) {
                mTime--;
            }
            updateTimeText();
            if (mTime <= 0) {
                stop();
                if (mListener != null) {
                    mListener.onTimeComplete();
                }
            }
        }
    };

    private void updateTimeText() {
        // Example: 125 seconds shows 02:05; minutes are not capped at 59, so 3600 shows 60:00.
        setText(String.format(Locale.getDefault(), "%02d:%02d", mTime / 60, mTime % 60));
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
