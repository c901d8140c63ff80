/*
 * Lazily created singleton holding one OnMethodCallback: setOnMethodCallback replaces any earlier
 * callback, and invokeMethod runs the current one or does nothing when none is set.
 */
package com.drarodor.cloud2.common;

public class ActivityCallBrige
{
	static ActivityCallBrige mBridge;
	private OnMethodCallback mCallback;

	private ActivityCallBrige()
	{
	}

	public static ActivityCallBrige getInstance()
	{
		if (mBridge == null)
		{
			mBridge = new ActivityCallBrige();
		}
		return mBridge;
	}

	public interface OnMethodCallback
	{
		public void doMethod();
	}

	public void invokeMethod()
	{
		if (mCallback != null)
		{
			mCallback.doMethod();
		}
	}

	public void setOnMethodCallback(OnMethodCallback callback)
	{
		this.mCallback = callback;
	}

}
