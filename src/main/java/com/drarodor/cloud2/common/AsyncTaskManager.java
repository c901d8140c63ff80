/*
 * cancelAsyncTask cancels the held task with true and nulls the reference, so a second call, or a
 * call with no task, does nothing.
 */
package com.drarodor.cloud2.common;

/**
 * 服务调用（AsyncTaskSoap）的异步任务管理。页面离开时用cancelAsyncTask取消正在进行的任务，
 * 取消后该任务的回调不再触发。
 */
public class AsyncTaskManager
{
    private AsyncTaskSoap sockObj = null;

    public void cancelAsyncTask()
    {
        if (sockObj != null)
        {
            sockObj.cancelAsyncTask(true);
            sockObj = null;
        }
    }
}
