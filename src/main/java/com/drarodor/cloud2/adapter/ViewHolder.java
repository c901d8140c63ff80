/*
 * Package-private pair of an image view and a text view that caches one list row's views.
 */
package com.drarodor.cloud2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView imageView;
    TextView textView;
}
