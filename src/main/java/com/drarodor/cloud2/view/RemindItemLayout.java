/*
 * Displays one reminder row, with a time label, a delete icon and a divider inflated from the
 * remind_item layout and tied to a position index. Taps on the row and on the delete icon go to a
 * caller-supplied listener, together with that position and the row itself. setTime switches
 * between a set state (dark text, delete icon shown) and an unset placeholder state (gray text,
 * icon hidden).
 */
package com.drarodor.cloud2.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.R;

public class RemindItemLayout extends FrameLayout {

    private int position;
    private TextView time_text;
    private View divider;
    private ImageView notice_del_image;
    private onRemindItemClickListener listener;

    /**
     * This constructor is the only one that takes a real position and listener from its caller.
     */
    public RemindItemLayout(@NonNull Context context, int position, onRemindItemClickListener listener) {
        super(context);
        init(context, null, 0, position, listener);
    }

    public RemindItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The fields still hold their defaults here, so a row built from XML reports position 0
        // and has a null listener.
        init(context, attrs, 0, position, listener);
    }

    public RemindItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, position, listener);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, final int position, final onRemindItemClickListener listener) {
        this.position = position;
        this.listener = listener;
        // The layout must be inflated before the findViewById calls, or they return null and the
        // listener setup below throws.
        LayoutInflater.from(context).inflate(R.layout.remind_item, this);

        time_text = (TextView) findViewById(R.id.time_text);
        notice_del_image = (ImageView) findViewById(R.id.notice_del_image);
        divider = findViewById(R.id.gray_divider_line);

        // The click handlers capture the init parameters, not the fields, so they dispatch with
        // the values passed in at construction.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemindItemClick(position, RemindItemLayout.this);
                }
            }
        });
        notice_del_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemindItemDel(position, RemindItemLayout.this);
                }
            }
        });

        // Every row starts in the placeholder state, and the delete icon keeps its layout
        // visibility until setTime runs.
        setNoTime();
    }

    //设置提醒的时间.
    public void setTime(String time) {
        // A null or empty time resets the row to the placeholder and hides the delete icon, so an
        // unset row offers no delete.
        if (TextUtils.isEmpty(time)) {
            setNoTime();
            hideDelImage();
        } else {
            time_text.setText(time);
            time_text.setTextColor(getResources().getColor(R.color.text_black_alpha1));
            showDelImage();
        }
    }

    public void hideDelImage() {
        notice_del_image.setVisibility(View.GONE);

    }

    public void showDelImage() {
        notice_del_image.setVisibility(View.VISIBLE);
    }

    public void setNoTime() {
        time_text.setText("未设置");
        time_text.setTextColor(getResources().getColor(R.color.gray_line));
    }

    public void setNoDivider() {
        divider.setVisibility(View.GONE);
    }

    //得到提醒的时间.
    public String getTime() {
        // This returns the label text, so an unset row yields the placeholder string rather than
        // an empty one.
        return time_text.getText().toString();
    }

    public interface onRemindItemClickListener {
        void onRemindItemClick(int position, RemindItemLayout remindItemLayout);

        void onRemindItemDel(int position, RemindItemLayout remindItemLayout);
    }

}
