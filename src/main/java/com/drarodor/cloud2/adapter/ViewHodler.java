/*
 * Holds the views of one expert consultation row: an image view and four text views for doctor
 * name, job, position and content, plus the DoctorBean shown in it. It is package-private with
 * plain getters and setters, and its fields are also reachable directly within the package.
 */
package com.drarodor.cloud2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.drarodor.cloud2.activity.bean.DoctorBean;

/**
 * 这个是专家咨询服务的类型数据
 */

class ViewHodler {

        public ImageView getImageView() {
                return imageView;
        }

        public void setImageView(ImageView imageView) {
                this.imageView = imageView;
        }

        ImageView imageView;

        public TextView getDoc_name() {
                return doc_name;
        }

        public void setDoc_name(TextView doc_name) {
                this.doc_name = doc_name;
        }

        public TextView getDoc_job() {
                return doc_job;
        }

        public void setDoc_job(TextView doc_job) {
                this.doc_job = doc_job;
        }

        public TextView getDoc_position() {
                return doc_position;
        }

        public void setDoc_position(TextView doc_position) {
                this.doc_position = doc_position;
        }

        public TextView getDoc_content() {
                return doc_content;
        }

        public void setDoc_content(TextView doc_content) {
                this.doc_content = doc_content;
        }

        TextView doc_name;
        TextView doc_job;
        TextView doc_position;
        TextView doc_content;

        /**
         * The bean for the row these views show, kept beside the views so the row's data can be
         * reached from the holder.
         */
        DoctorBean docInfo;

        public DoctorBean getDocInfo() {
                return docInfo;
        }

        public void setDocInfo(DoctorBean docInfo) {
                this.docInfo = docInfo;
        }
}
