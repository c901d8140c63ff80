package com.drarodor.updateapp.view;

/**
 * 升级检查结束的回调：isUpdate 为 true 表示开始下载新版本，false 表示不更新，应用继续原流程。
 */
public interface UpdateAppOverListener {
    void UpdateAppOver(boolean isUpdate);
}
