/*
 * Physical exam report summary with date, package and report id; only getCheckupDate does any
 * work.
 */
package com.drarodor.cloud2.activity.bean;

import android.text.TextUtils;

public class PhysicalExamReportBean {
    private String checkupDate;         //体检日期
    private String packageCode;         //体检包编号
    private String packageName;         //体检包名
    private String reportId;            //体检报告ID

    /**
     *
     比如说 checkupDate已经被赋值为20180913，调用getCheckupDate方法后，checkupDate会被处理为2018/09/13
     也就是说 被处理一次之后，如果再调用此方法，就不会再次进行处理
     */
    public String getCheckupDate() {
        // Only a non-empty value of exactly 8 characters with no "/" is reformatted, and the
        // characters are not checked to be digits. So "abcdefgh" becomes "abcd/ef/gh", while the
        // 10-character "abcd-ef-gh" is returned as is.
        if(!TextUtils.isEmpty(checkupDate)&&!checkupDate.contains("/")&&checkupDate.length() == 8) {
            String year = checkupDate.substring(0, 4);
            String month = checkupDate.substring(4, 6);
            String day = checkupDate.substring(6, 8);
            // The result is written back to the field, so any later read of checkupDate sees the
            // slashed form.
            checkupDate = year + "/" + month + '/' + day;
        }
        return  checkupDate;
    }

    public void setCheckupDate(String checkupDate) {
        this.checkupDate = checkupDate;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
