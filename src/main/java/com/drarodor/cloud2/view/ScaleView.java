/*
 * Shows an image through a matrix that fitImage resets to fit and centre the drawable whenever the
 * image or view size changes. Pinch gestures from a ScaleGestureDetector scale the matrix around
 * the fingers, with currentScale held between 1 and 4 times the fitted size. One-finger drags pan
 * only while zoomed in. After each scale or pan, fixTranslation centres any dimension smaller than
 * the view and removes gaps in the others.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先按控件大小居中放下，双指缩放（原大小的1到4倍），放大后单指拖动查看。
 */
public class ScaleView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * min(view width / image width, view height / image height), so the whole image fits.
     */
    private float baseScale = 1f;// 图片放进控件时的缩放
    /**
     * Kept between 1 and MAX_SCALE by the clamp in onScale; fitImage resets it to 1.
     */
    private float currentScale = 1f;// 相对baseScale的缩放
    private float lastX;
    private float lastY;

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so that ImageView draws with the matrix set here.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = currentScale * factor;
                // Example: currentScale 3.5 and factor 1.2 give 4.2 > 4, so factor becomes 4 / 3.5
                // ≈ 1.143 and currentScale lands on 4.
                if (target < 1f) {
                    factor = 1f / currentScale;
                } else if (target > MAX_SCALE) {
                    factor = MAX_SCALE / currentScale;
                }
                currentScale *= factor;
                // Scaling about the focus keeps the point under the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before layout the width is 0 and fitImage returns, so onSizeChanged fits the image
        // later.
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * 图片等比缩放到控件内并居中
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // Example: a 1000×800 view and a 500×500 image give min(2, 1.6) = 1.6, an 800×800 image
        // shifted right by 100.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        currentScale = 1f;
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
        setImageMatrix(matrix);
    }

    /**
     * 图片比控件小的方向居中，比控件大的方向不留空白
     */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are applied, so the x scale stands for both axes.
        float scale = values[Matrix.MSCALE_X];
        float imgW = d.getIntrinsicWidth() * scale;
        float imgH = d.getIntrinsicHeight() * scale;
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float dx = 0;
        float dy = 0;
        // Example: a 600 px wide image in a 1000 px view is moved to x = 200; a wider image is
        // moved so neither edge shows a gap.
        if (imgW <= getWidth()) {
            dx = (getWidth() - imgW) / 2 - transX;
        } else if (transX > 0) {
            dx = -transX;
        } else if (transX + imgW < getWidth()) {
            dx = getWidth() - (transX + imgW);
        }
        if (imgH <= getHeight()) {
            dy = (getHeight() - imgH) / 2 - transY;
        } else if (transY > 0) {
            dy = -transY;
        } else if (transY + imgH < getHeight()) {
            dy = getHeight() - (transY + imgH);
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs one finger, no pinch in progress and a zoom beyond the fitted
                // size.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && currentScale > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后以剩下的手指为拖动起点
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        // super still sees the event, and returning true keeps the rest of the gesture coming
        // here.
        super.onTouchEvent(event);
        return true;
    }
}
