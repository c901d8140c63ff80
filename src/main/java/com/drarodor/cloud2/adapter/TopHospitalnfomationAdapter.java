/*
 * Feeds a looping carousel of hospital bulletin images from the inherited data list. getCount
 * reports Integer.MAX_VALUE whenever the list has entries, and getItem folds any position back
 * into the list with a modulo, so the same bulletins repeat. getView reuses a recycled view only
 * when its tag already holds the requested position. Otherwise it inflates a new row, shows
 * defaultResId first, and passes a non-empty bulletin image string to SetImageGrobal.
 */
package com.drarodor.cloud2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.bean.HospitalInfomation;
import com.drarodor.cloud2.common.SetImageGrobal;
import com.drarodor.cloud2.data.RamDataGrobal;

public class TopHospitalnfomationAdapter extends RCAdapter {

    /**
     * Placeholder image set on every newly built row before any loading; it stays 0 until
     * setDefaultResId is called.
     */
    private int defaultResId;

    public int getDefaultResId() {
        return this.defaultResId;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }


    public TopHospitalnfomationAdapter(Context context) {
        super(context);
    }

    // Effectively endless so the items can be cycled through
    public int getCount() {
        return data.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position into the list, e.g. with 3 bulletins position 7 maps to index 7 % 3 =
        // 1.
        return data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parentView) {

        // The tag stores the position a view was built for, so a recycled view is kept only when
        // it already shows this exact position.
        boolean bCreate = true;
        if (view != null) {
            int tag = (Integer) view.getTag();
            if (pos == tag) {
                bCreate = false;
            }
        }

        if (bCreate) {
            HospitalInfomation healthInfo = (HospitalInfomation) getItem(pos);
            if (healthInfo != null) {
                view = mInflater.inflate(R.layout.list_msg, parentView, false);

                healthInfo.getBulletinId();
                healthInfo.getBulletinTitle();
                healthInfo.getBulletinContent();
                String bulletinImg = healthInfo.getBulletinImg();

                ImageView health_img = (ImageView) view.findViewById(R.id.grid_image);
                health_img.setImageResource(defaultResId);
                if (!TextUtils.isEmpty(bulletinImg)) {

                    SetImageGrobal.setImage(health_img, bulletinImg, RamDataGrobal.getDownloadDir(), R.drawable.health_ad_default);
                }

            }
            view.setTag(pos);
        }

        return view;
    }

}
