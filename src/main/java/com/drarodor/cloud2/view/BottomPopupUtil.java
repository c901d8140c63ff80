/*
 * Builds and shows a menu anchored to the bottom of the screen, with an optional title, one row
 * per option text and a cancel button, and dims the host window while the menu is open. The
 * setters only store values in fields. showPopupWindow reads those fields when it inflates the
 * layout, so the setters must be called before it. showPopupWindow inflates the container, addView
 * fills it, and show places it at the bottom and starts the dimming. Any dismissal runs the
 * reverse animation through the dismiss listener. A row tap reports the row's zero-based index to
 * the listener but does not close the menu.
 */
package com.drarodor.cloud2.view;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.drarodor.cloud2.R;

public class BottomPopupUtil {
    /**
     * Set by each showPopupWindow call and null until then, so dismiss() before any show does
     * nothing.
     */
    private PopupWindow mPopupWindow;
    /**
     * Used to inflate the layouts and cast to Activity in setWindowAlpa, so it must be an Activity
     * on API 11 and above or the cast throws ClassCastException.
     */
    private Context mContext;
    private String mTitle;
    private String[] options;
    /**
     * Applied only when its length equals the options' length; otherwise every row keeps the
     * layout's text color.
     */
    private int[] Colors;
    private int[] textSizes;
    /**
     * Zero means the cancel button keeps its layout color.
     */
    private int cancelTextColor;
    /**
     * Zero means the item container and the cancel button keep their layout backgrounds.
     */
    private int backgroundResId;
    private boolean noPadding;
    private onPopupWindowItemClickListener itemClickListener;

    public interface onPopupWindowItemClickListener {
        /**
         * postion is the index into the array given to setItemText.
         */
        void onItemClick(int postion);
    }

    public BottomPopupUtil(Context context) {
        super();
        this.mContext = context;
    }

    public BottomPopupUtil(Context context, String title) {
        super();
        this.mContext = context;
        // A null title hides the title view instead of showing empty text.
        this.mTitle = title;
    }

    public void setItemClickListener(onPopupWindowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置菜单项文字
     *
     * @param items 菜单项文字
     */
    public void setItemText(String... items) {
        // Calling with no arguments stores an empty array, which adds no rows.
        options = items;
    }

    /**
     * 设置菜单项文字颜色
     *
     * @param color 颜色
     */
    public void setColors(int... color) {
        // Needs one entry per option: three options with two colors leave all three rows at the
        // default color.
        Colors = color;

    }

    /**
     * 设置菜单项文字大小
     *
     * @param size 文字大小 sp
     */
    public void setTextSizes(int... size) {
        // Each value goes to TextView.setTextSize(float), which reads it as sp.
        this.textSizes = size;
    }

    /**
     * 设置取消字体颜色
     *
     * @param color 颜色
     */
    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    /**
     * 设置菜单项的背景
     *
     * @param drawable 背景资源
     */
    public void setItemBackground(int drawable) {
        this.backgroundResId = drawable;
    }

    public void setNoPadding() {
        // Removes all padding from the popup_layout container at the next show; nothing here turns
        // it back on for this instance.
        this.noPadding = true;
    }

    /**
     * Fills the inflated popup and applies the stored background, cancel color and title. It then
     * inflates one item layout per option and appends them to layout_popup_add in array order.
     */
    private void addView(View v) {

        LinearLayout lin_layout = (LinearLayout) v
                .findViewById(R.id.layout_popup_add);
        TextView tv_pop_title = (TextView) v.findViewById(R.id.tv_popup_title);
        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);

        if (backgroundResId != 0) {
            lin_layout.setBackgroundResource(backgroundResId);
            btn_cancel.setBackgroundResource(backgroundResId);
        }
        if (cancelTextColor != 0) {
            btn_cancel.setTextColor(cancelTextColor);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (mTitle != null) {
            tv_pop_title.setText(mTitle);
        } else {
            tv_pop_title.setVisibility(View.GONE);
        }

        if (options != null && options.length > 0) {
            for (int i = 0; i < options.length; i++) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.common_basetools_popup_item, null);
                TextView btn_txt = (TextView) item.findViewById(R.id.btn_popup_option);
                View view_popup_line = item.findViewById(R.id.view_popup_line);
                btn_txt.setText(options[i]);
                if (Colors != null && Colors.length == options.length) {
                    btn_txt.setTextColor(Colors[i]);
                }
                if (textSizes != null && textSizes.length == options.length) {
                    btn_txt.setTextSize(textSizes[i]);
                }
                // The loop index is copied into a final local so each row's listener reports its
                // own index.
                final int finalI = i;
                btn_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(finalI);
                    }
                });
                // Hides the divider only under the last row, so dividers appear only between rows.
                if (i == options.length - 1) {
                    view_popup_line.setVisibility(View.GONE);
                }

                lin_layout.addView(item);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void showPopupWindow() {

        View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.common_basetools_popup_bottom, null);
        View poplayout = popupWindow_view.findViewById(R.id.popup_layout);
        if (noPadding) {
            poplayout.setPadding(0, 0, 0, 0);
        }
        addView(popupWindow_view);
        // 创建PopupWindow实例
        mPopupWindow = new PopupWindow(popupWindow_view,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.common_timepopwindow_anim_style);
        // A background is set so that, together with focusable and outside-touchable, a touch
        // outside the menu or the back key dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Every dismissal path, whether cancel, an outside touch or dismiss(), restores the window
        // alpha from 0.5 to 1.0 here.
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
        show(popupWindow_view);
    }

    private void show(View v) {
        // Skips showing a window that is already on screen, but still runs the dim animation
        // below.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpa(true);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

    }

    /**
     * Animates the activity window's alpha over 400 ms, from 1.0 to 0.5 when opening and from 0.5
     * back to 1.0 when closing, writing the same LayoutParams on every frame. Below Honeycomb it
     * returns without dimming, since ValueAnimator first appeared in API 11.
     */
    public void setWindowAlpa(boolean isopen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        final Window window = ((Activity) mContext).getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator animator;
        if (isopen) {
            animator = ValueAnimator.ofFloat(1.0f, 0.5f);
        } else {
            animator = ValueAnimator.ofFloat(0.5f, 1.0f);
        }
        animator.setDuration(400);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = ((Float) animation.getAnimatedValue()).floatValue();
                lp.alpha = alpha;
                window.setAttributes(lp);
            }
        });
        animator.start();
    }

}
