/*
 * Enabling static transformations makes Gallery ask getChildStaticTransformation about every child
 * when it draws. The override turns each child's horizontal offset from the gallery centre, cached
 * in onSizeChanged, into a Y-axis angle. transformImageBitmap then turns that angle into a camera
 * matrix with a depth shift.
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 轮播图画廊：居中的图片正面显示，两侧的图片按离中心的距离绕Y轴转开并缩小（封面流效果）。
 */
public class GalleryFlow extends Gallery {

    private final Camera mCamera = new Camera();
    private int mMaxRotationAngle = 60;// 最大转动角度
    /**
     * A z offset added to the base 100: an unrotated child ends at 100 - 120 = -20.
     */
    private int mMaxZoom = -120;// 最大缩放值
    /**
     * Set only in onSizeChanged, so it stays 0 until the first size change.
     */
    private int mCoveflowCenter;// 画廊的中心

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    private int getCenterOfCoverflow() {
        // The centre of the padded area: a width of 720 with 20 px padding on each side gives 680
        // / 2 + 20 = 360.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int childCenter = getCenterOfView(child);
        final int childWidth = child.getWidth();
        int rotationAngle = 0;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        // The zero-width check avoids dividing by zero for a child that has not been laid out yet.
        if (childCenter == mCoveflowCenter || childWidth == 0) {
            transformImageBitmap(child, t, 0);
        } else {
            // The offset is counted in child widths and scaled by the maximum angle. With the
            // centre at 360, a child centred at 240 with width 240 gets (120 / 240) × 60 = 30
            // degrees; children to the right get negative angles.
            rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
            // Offsets beyond one child width are clamped to ±60.
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
            }
            transformImageBitmap(child, t, rotationAngle);
        }
        // Returning true makes Gallery apply t when drawing this child.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputed on every size change, so rotations follow the new width.
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
        // save and restore keep one child's translations and rotation from carrying over to the
        // next.
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        final int imageHeight = child.getHeight();
        final int imageWidth = child.getWidth();
        final int rotation = Math.abs(rotationAngle);
        // 离中心越远越往后退
        mCamera.translate(0.0f, 0.0f, 100.0f);
        if (rotation < mMaxRotationAngle) {
            // Rotation 0 gives z = 100 - 120 = -20, and 30 degrees gives 100 - 120 + 45 = 25. At
            // the full 60 degrees this step is skipped and z stays at 100, so the centred child is
            // nearest and largest.
            float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
            mCamera.translate(0.0f, 0.0f, zoomAmount);
        }
        mCamera.rotateY(rotationAngle);
        mCamera.getMatrix(imageMatrix);
        // The pre- and post-translations move the pivot from the top-left corner to the child's
        // centre, so it turns about its middle.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        mCamera.restore();
    }
}
