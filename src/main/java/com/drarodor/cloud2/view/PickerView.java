/*
 * Draws each TermBean meaning centred horizontally, one row apart vertically, with the selected
 * row at the vertical centre. Size and alpha fall off along a parabola that reaches zero a quarter
 * of the view height from the centre. Dragging accumulates mMoveLen and changes the selection at
 * every half row. On release the offset snaps back to zero and the selection is reported. setData
 * resets the selection to the first item.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.drarodor.cloud2.activity.bean.TermBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：选中项画在中间，上下各项离中间越远字越小越淡。上下拖动切换选中项，
 * 松手后回到整行位置并回调onSelectListener.onSelect(文字, 代码)；setSelected(文字)只改选中项，不回调。
 */
public class PickerView extends View {

    // 相邻两项的间距与最小字号之比
    private static final float MARGIN_ALPHA = 2.8f;

    /**
     * Holds the list passed to setData itself, not a copy.
     */
    private List<TermBean> mDataList = new ArrayList<TermBean>();
    private int mCurrentSelected;
    private Paint mPaint;
    private float mMaxTextSize;
    private float mMinTextSize;
    private float mMaxTextAlpha = 255;
    private float mMinTextAlpha = 120;
    private int mViewHeight;
    private int mViewWidth;
    /**
     * Updated on every move, so each move adds only the change since the previous event.
     */
    private float mLastDownY;
    // 手指拖动的距离，向下为正
    private float mMoveLen = 0;
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text, String code);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
        // Text sizes of 20 sp for the centre row and 14 sp for the farthest visible rows, in
        // pixels.
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<TermBean> datas) {
        mDataList = datas;
        // Any new list starts at its first item.
        mCurrentSelected = 0;
        invalidate();
    }

    /**
     * 选中文字为text的项
     */
    public void setSelected(String text) {
        for (int i = 0; i < mDataList.size(); i++) {
            // The first match wins; when nothing matches, the previous index stays.
            if (mDataList.get(i).getMeaning().equals(text)) {
                mCurrentSelected = i;
                break;
            }
        }
        invalidate();
    }

    private void performSelect() {
        // The bounds check covers an empty list or an index left over from a longer list.
        if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
            TermBean bean = mDataList.get(mCurrentSelected);
            mSelectListener.onSelect(bean.getMeaning(), bean.getCode());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewHeight = h;
        mViewWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        // 中间的选中项，上下各项依次往外画
        drawText(canvas, mCurrentSelected, 0);
        // Every item is passed in; drawText skips those beyond the fade distance.
        for (int i = 1; mCurrentSelected - i >= 0; i++) {
            drawText(canvas, mCurrentSelected - i, -i);
        }
        for (int i = 1; mCurrentSelected + i < mDataList.size(); i++) {
            drawText(canvas, mCurrentSelected + i, i);
        }
    }

    /**
     * @param offset 相对选中项的行数，上为负、下为正
     */
    private void drawText(Canvas canvas, int index, int offset) {
        // Example: a 14 sp minimum at density 2 is 28 px, so a row is 78.4 px; offset 1 with no
        // drag gives d = 78.4.
        float d = MARGIN_ALPHA * mMinTextSize * offset + mMoveLen;
        // Example: view height 400 puts zero at 100; d = 78.4 gives 1 - 0.615 = 0.385, so the size
        // is (40 - 28) * 0.385 + 28 ≈ 32.6 px.
        float scale = parabola(mViewHeight / 4.0f, d);
        if (scale <= 0) {
            return;
        }
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float y = (float) (mViewHeight / 2.0 + d);
        // Shifts the baseline by the middle of top and bottom, so the glyphs centre on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(mDataList.get(index).getMeaning(), (float) (mViewWidth / 2.0), baseline, mPaint);
    }

    /**
     * 抛物线：离中心越远值越小，到zero处为0
     */
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += (event.getY() - mLastDownY);
                float rowHeight = MARGIN_ALPHA * mMinTextSize;
                // 拖过半行就换到上一项或下一项，到两端为止
                while (mMoveLen > rowHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= rowHeight;
                }
                while (mMoveLen < -rowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += rowHeight;
                }
                mLastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back without animation. A tap with no drag also reports the current item,
                // and so does a cancel.
                mMoveLen = 0;
                invalidate();
                performSelect();
                break;
        }
        // Every event is consumed so the view gets the whole gesture.
        return true;
    }
}
