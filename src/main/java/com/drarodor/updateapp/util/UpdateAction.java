/*
 * Downloads an APK in the background to a given file path while a progress dialog shows the
 * kilobytes received, then opens the system installer or an error dialog. startUpdate shows the
 * dialog and starts the task. doInBackground calls getFile, which streams the body to disk and
 * publishes the running byte count to onProgressUpdate. onPostExecute receives the file path on
 * success or null on failure. errorMsg is reset to the generic message when the task starts and is
 * replaced by the timeout message only on a socket timeout. An AsyncTask runs once, so a second
 * startUpdate on the same instance throws IllegalStateException.
 */
package com.drarodor.updateapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.drarodor.cloud2.common.ProcessDlgAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class UpdateAction extends AsyncTask<String, Integer, String> {
	/**
	 * 15 000 ms, used for both the connect and read timeouts of the download.
	 */
	private static final int iSocketTimeOut = 15 * 1000;
	private static final String MSG_WAITING = "正在更新，请稍等...";
	private static final String MSG_DOWNLOADING = "正在更新，已下载";
	private static final String MSG_UPDATE_ERROR = "系统自动更新出错了，请重新打开App更新或至应用市场下载更新！";
	private static final String MSG_SOCKET_TIMEOUT_ERROR = "系统自动更新出错了，当前网络信号不佳，请更换网络源！";
	private String errorMsg;
	private Activity parentActivity = null;
	private ProcessDlgAction processDlgObj = new ProcessDlgAction();

	private static final String savePath = Environment
			.getExternalStorageDirectory() + "/";

	/**
	 * Does nothing when pActivity is null, and must be called on the main thread because it shows
	 * a dialog and calls execute.
	 */
	public void startUpdate(Activity pActivity, String URL, String filePath) {
		if (pActivity != null) {
			parentActivity = pActivity;
			processDlgObj.showDialog(parentActivity, MSG_WAITING, lsn);
			errorMsg = MSG_UPDATE_ERROR;
			execute(new String[]{URL,filePath});
		}
	}

	/**
	 * Cancelling the progress dialog interrupts the task; onPostExecute then does not run, so
	 * neither install nor the error dialog appears.
	 */
	private ProcessDlgAction.onProcessDialogListener lsn = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			UpdateAction.this.cancel(true);
			processDlgObj.dismissDialog();
		}
	};

	/**
	 * Returns true only when the whole body was written; on any shortfall it deletes the partial
	 * file.
	 */
	private boolean getFile(String apkURL, String apkFilePath) {
		boolean bRet = false;

		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				iSocketTimeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, iSocketTimeOut);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet(apkURL);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpentity = httpResponse.getEntity();
				if (httpentity != null) {
					long lTotalSize = httpentity.getContentLength();
					InputStream inputStream = httpentity.getContent();
					if (inputStream != null) {
						File file = new File(apkFilePath);
						File dirFile = file.getParentFile();
						String filePath = dirFile.getPath();
						File distDir = new File(filePath);
						if (!distDir.exists()) {
							distDir.mkdirs();
						}
						FileOutputStream out = new FileOutputStream(file);
						try {
							int irecv = 0;
							byte[] buffer = new byte[1024];
							int len = -1;
							// The loop stops on a read of 0 or -1, and each chunk publishes the
							// cumulative byte count, not the chunk size.
							while ((len = inputStream.read(buffer)) > 0) {
								irecv += len;
								out.write(buffer, 0, len);
								publishProgress(irecv);
							}
							// 长度未知(-1)时不校验下载大小
							if (irecv == lTotalSize || lTotalSize == -1) {
								out.flush();
								bRet = true;
							}
						} finally {
							out.close();
							inputStream.close();
							if (!bRet) {
								file.delete();
							}
						}
					}
				}
			}
		} catch (SocketTimeoutException e) {
			errorMsg = MSG_SOCKET_TIMEOUT_ERROR;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return bRet;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... arg0) {
		String apkURL = arg0[0];
		String apkFilePath = arg0[1];
		if (getFile(apkURL, apkFilePath)) {
			return apkFilePath;
		} else {
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] 为已下载的字节数，在getFile方法中设定
		int lSize = values[0].intValue();
		// Divides by 1000 rather than 1024, so 2 560 000 bytes is shown as 2560KB.
		lSize = lSize / 1000;
		String strMsg = MSG_DOWNLOADING + String.valueOf(lSize) + "KB";

		processDlgObj.setMessage(strMsg);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// onCancelled() 在主线程被调用
		processDlgObj.dismissDialog();
	}

	@Override
	protected void onPostExecute(final String apkFilePath) {
		processDlgObj.dismissDialog();
		// A null path means getFile failed, so the error dialog shows whichever errorMsg was set
		// during the download.
		if (apkFilePath != null) {
			install(apkFilePath);
		} else {
			Dialog dialog = new AlertDialog.Builder(parentActivity)
					.setIcon(null)
					.setTitle("提示")
					.setMessage(errorMsg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).create();
			dialog.show();
		}
	}

	// 安装程序
	private void install(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// From Android N on, the APK is passed as a content URI with read permission granted. The
		// authority packageName + ".fileProvider" must match a FileProvider registered by the app,
		// or getUriForFile throws. Older versions take a plain file URI instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // android N
			Log.d("-->最新apk下载完毕","Android N及以上版本");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(parentActivity,parentActivity.getPackageName()+".fileProvider",new File(apkPath));
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		}else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
		}
		parentActivity.startActivity(intent);
	}
}
