package com.drarodor.updateapp.view;

/**
 * 发现新版本时由应用显示自己的对话框：isMust 为 true 表示强制更新，info 为版本说明。
 */
public interface UpdateCustomDialogListener {
    void CustomDialog(boolean isMust, String info);
}
