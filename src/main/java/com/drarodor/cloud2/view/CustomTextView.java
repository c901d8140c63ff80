/*
 * Once init has captured the paint, text, width and baseline, the view draws the text itself at x
 * = viewWidth + textLength - step. step starts at textLength, so the text begins at the right
 * edge. While scrolling, each frame adds 0.5 px to step until the text has left the left edge, and
 * then step resets.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 首页滚动公告：init(WindowManager)量出文字宽度和控件宽度，startScroll()后文字从右向左循环滚动。
 * 滚动靠每次绘制后推进一步再重绘，不另开线程或定时器；未init时按普通TextView绘制。
 */
public class CustomTextView extends TextView {

    private float textLength = 0f;// 文字长度
    private float viewWidth = 0f;// 控件宽度
    private float step = 0f;// 文字的横坐标
    private float y = 0f;// 文字的纵坐标
    /**
     * The x position of the text when step is 0; subtracting step moves the text left.
     */
    private float temp_view_plus_text_length = 0.0f;
    /**
     * The reset threshold: beyond it the text lies entirely left of x = 0.
     */
    private float temp_view_plus_two_text_length = 0.0f;
    private boolean isStarting = false;// 是否开始滚动
    private Paint paint = null;
    private String text = "";

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化：取当前文字；控件还没有宽度时用屏幕宽度
     */
    public void init(WindowManager windowManager) {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // The text is read once; a later setText does not change the scrolling text until init
        // runs again.
        text = getText().toString();
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0 && windowManager != null) {
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }
        // For example, with viewWidth 300 and textLength 100, x starts at 400 - 100 = 300, the
        // right edge. step resets past 500, where x = -100 and the text ends at 0.
        step = textLength;
        temp_view_plus_text_length = viewWidth + textLength;
        temp_view_plus_two_text_length = viewWidth + textLength * 2;
        // The baseline is approximated as text size plus top padding.
        y = getTextSize() + getPaddingTop();
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            super.onDraw(canvas);
            return;
        }
        // Drawn before the isStarting check, so the text is visible at its starting place before
        // startScroll is called.
        canvas.drawText(text, temp_view_plus_text_length - step, y, paint);
        if (!isStarting) {
            return;
        }
        // Speed is tied to frame rate: at 60 frames per second this moves the text 30 px per
        // second.
        step += 0.5;
        // 文字完全移出左边后从右边重新进入
        if (step > temp_view_plus_two_text_length) {
            step = textLength;
        }
        // Invalidating from onDraw schedules the next frame, so scrolling continues as long as the
        // view keeps being drawn.
        invalidate();
    }
}
