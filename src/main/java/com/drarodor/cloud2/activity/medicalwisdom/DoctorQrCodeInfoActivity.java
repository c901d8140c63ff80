/*
 * Shows a doctor's name, title, hospital and department taken from Intent extras, beside a QR code
 * that encodes the download URL with an icon drawn at its centre. It also sets up the QQ and
 * WeChat SDK clients, then starts a background thread that downloads the image at the same URL
 * into bitMap, which later becomes the WeChat thumbnail. The share button opens a bottom dialog
 * whose three icons route to a WeChat chat, the WeChat timeline or QQ. bitMap is shared by the
 * loader thread and the UI thread: the activity's monitor and the destroyed flag decide whether a
 * finished download is kept or recycled.
 */
package com.drarodor.cloud2.activity.medicalwisdom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.AsyncTaskManager2;
import com.drarodor.cloud2.common.AsyncTaskPost;
import com.drarodor.cloud2.common.JsonUtil;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.ProcessDlgAction;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.WxUtil;
import com.drarodor.cloud2.zxing.encoding.EncodingHandler;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 显示二维码
 */
public class DoctorQrCodeInfoActivity extends BaseActivity implements IWXAPIEventHandler, IWeiboHandler.Response  {

	/**
	 * Progress-dialog helper; both oLsner and cLsner dismiss it.
	 */
	private final ProcessDlgAction processObj = new ProcessDlgAction();
	/**
	 * Async task manager whose pending task cLsner cancels.
	 */
	protected AsyncTaskManager2 sockMngObj = new AsyncTaskManager2();
	private ImageView img_doctor_qrcode;
	private TextView txt_docName;
	private TextView txt_docTitle;
	private TextView txt_hos_dept;
	private LinearLayout btn_share_doc_info;
	/**
	 * Filled from Intent extras in initData; getStringExtra yields null for an absent extra, so
	 * the "" defaults do not survive.
	 */
	private String docName, docTitle, hosName, deptName ,downloadurl,title = "",content = "",shareUrl = "";
	/**
	 * Written by the loader thread and read on the UI thread by weixinShare without a lock, hence
	 * volatile; it stays null until a download decodes successfully.
	 */
	private volatile Bitmap bitMap;
	/**
	 * Set in onDestroy and read by the loader, both while holding the activity's monitor.
	 */
	private boolean destroyed;
	private Dialog dialog;
	/**
	 * One listener shared by the three dialog icons, dispatching on the clicked view's id.
	 */
	private View.OnClickListener itemsOnClick;
	private String APP_IDWX;
	private String APP_IDQQ;
	private IWXAPI api;
	private final int SHARE_SOFT = 4;
	private Tencent mTencent;

	private final AsyncTaskPost.onDataRecvListener2 oLsner = new AsyncTaskPost.onDataRecvListener2() {
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			// Parses the reply, then hides the progress dialog.
			JsonUtil.convertJsonObj(jsonStr);
			processObj.dismissDialog();
		}
	};

	private final ProcessDlgAction.onProcessDialogListener cLsner = new ProcessDlgAction.onProcessDialogListener() {
		@Override
		public void onCancelled() {
			// Cancels the pending task before dismissing, so cancelling the dialog also stops the
			// request.
			sockMngObj.cancelAsyncTask();
			processObj.dismissDialog();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_info_qr_code);
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		img_doctor_qrcode = (ImageView) findViewById(R.id.img_doctor_qrcode);
		txt_docName = (TextView) findViewById(R.id.txt_docName);
		txt_docTitle = (TextView) findViewById(R.id.txt_docTitle);
		txt_hos_dept = (TextView) findViewById(R.id.txt_hos_dept);
		btn_share_doc_info = (LinearLayout) findViewById(R.id.ll_share_doc_info);
		btn_share_doc_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDocDialog();
			}
		});
		// The int passed to weixinShare selects the scene in wxFunc: 0 sends to a WeChat chat, 1
		// to the timeline.
		itemsOnClick = new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.img_share_weixin://微信好友
						weixinShare(0);
						break;
					case R.id.img_share_weixin_friend:
						weixinShare(1);
						break;
					case R.id.img_share_qq://QQ
						shareToQQ();
						break;
				}
			}
		};
	}

	private void initData() {
		docName = getIntent().getStringExtra("docName");
		docTitle = getIntent().getStringExtra("docTitle");
		hosName = getIntent().getStringExtra("hosName");
		deptName = getIntent().getStringExtra("deptName");
		downloadurl = getIntent().getStringExtra("downloadurl");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		shareUrl = getIntent().getStringExtra("shareUrl");
		setTitle(docName);
		txt_docName.setText(docName);
		txt_docTitle.setText(docTitle);
		// hosName "X" and deptName "Y" give "X - Y"; a missing extra is rendered as "null" by
		// string concatenation.
		txt_hos_dept.setText(hosName+" - "+deptName);
		// createCode encodes downloadurl, so it has to run after the extras are read.
		createCode();
		//微信相关
		APP_IDWX = getIntent().getStringExtra("appId_wx");
		APP_IDQQ = getIntent().getStringExtra("appId_qq");
		mTencent = Tencent.createInstance(APP_IDQQ, getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, APP_IDWX, true);
		api.registerApp(APP_IDWX);
		// Hands the launching Intent to the WeChat client so any WeChat callback it carries
		// reaches onReq or onResp.
		api.handleIntent(getIntent(), this);

		// The download runs off the main thread, where Android does not allow network access.
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL myFileUrl = null;
				InputStream inputStream = null;
				try {
					// A malformed or null URL leaves myFileUrl null, so nothing is fetched and
					// WeChat shares go out without a thumbnail.
					myFileUrl = new URL(downloadurl);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				if (myFileUrl != null) {
					try {
						HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
						conn.setDoInput(true);
						conn.connect();
						inputStream = conn.getInputStream();
						// decodeStream returns null when the data is not a decodable image.
						Bitmap decoded = BitmapFactory.decodeStream(inputStream);
						// Locks on the same monitor as onDestroy: if the activity is already gone,
						// the new bitmap is recycled instead of stored where nothing would free
						// it.
						synchronized (DoctorQrCodeInfoActivity.this) {
							if (destroyed) {
								if (decoded != null) {
									decoded.recycle();
								}
							} else {
								bitMap = decoded;
							}
						}
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (inputStream != null) {
								inputStream.close();
							}
						} catch (IOException e2) {
							e2.printStackTrace();
							LogUtil.i("inputStream.close() IOException " + e2.toString());
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Side length is half the "displayWidth" setting, default 480, giving 240 px; a 60 px icon on
	 * a 240 px code is drawn at (90, 90). The code is copied onto a new bitmap of the same size
	 * and config, and the icon is painted over that. On a WriterException the image view stays
	 * empty.
	 */
	private void createCode(){
		Bitmap qrCodeBitmap;
		Resources res = getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.icon_share_doctor);
		try {
			qrCodeBitmap = EncodingHandler.createQRCode(downloadurl,
					SaveDataGlobal.getInt("displayWidth", 480) / 2);
			Bitmap bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(),
					qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
			canvas.drawBitmap(bmp, qrCodeBitmap.getWidth() / 2 - bmp.getWidth() / 2,
					qrCodeBitmap.getHeight() / 2 - bmp.getHeight() / 2, null);
			if (qrCodeBitmap != null) {
				img_doctor_qrcode.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
			LogUtil.i("createQRCode WriterException " + e.toString());
		}
	}

	//分享医生到
	private void shareDocDialog() {
		// A new dialog is built on each click of the share button.
		dialog = new Dialog(this, R.style.dialog_rounded);
		LayoutInflater inflater = (LayoutInflater) dialog.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_share_doctor, null);
		ImageView imgShareWeiXin = (ImageView) view.findViewById(R.id.img_share_weixin);
		ImageView imgShareWeiXinFriend = (ImageView) view.findViewById(R.id.img_share_weixin_friend);
		ImageView imgShareQQ = (ImageView) view.findViewById(R.id.img_share_qq);
		imgShareWeiXin.setOnClickListener(itemsOnClick);
		imgShareWeiXinFriend.setOnClickListener(itemsOnClick);
		imgShareQQ.setOnClickListener(itemsOnClick);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width fills the screen and height wraps content; the later setGravity(BOTTOM) replaces
		// CENTER, so the dialog sits at the bottom.
		lp.gravity = Gravity.CENTER;
		lp.width = LinearLayout.LayoutParams.FILL_PARENT;
		lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

    //分享到QQ
    private void shareToQQ() {
		// The friend who taps the message is taken to downloadurl. The preview image comes from
		// shareUrl, and the app name is the "app_name" setting, "" when unset.
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,content);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, downloadurl);// 这条分享消息被好友点击后的跳转URL。
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,shareUrl);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0x02);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME,  SaveDataGlobal.getString("app_name", ""));
		doShareToQQ(params);
	}

    /**
     * Calls the QQ SDK from a new thread; the listener reports cancel, error or completion in a
     * toast.
     */
    private void doShareToQQ(final Bundle params) {
        new Thread(new Runnable() {

			@Override
			public void run() {
				 mTencent.shareToQQ(DoctorQrCodeInfoActivity.this, params, new IUiListener() {

					@Override
					public void onCancel() {
						Toast.makeText(DoctorQrCodeInfoActivity.this, "onCancel",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onError(UiError e) {
						Toast.makeText(DoctorQrCodeInfoActivity.this, e.toString(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete(Object response) {
						Toast.makeText(DoctorQrCodeInfoActivity.this, "complete", Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
    }

	/**
	 * Passes a copy because wxFunc recycles the bitmap it receives; bitMap itself stays intact for
	 * later shares. With no download, a null thumbnail is sent.
	 */
	private void weixinShare(int shareType) {
		Bitmap thumb = null;
		if (bitMap != null) {
			thumb = bitMap.copy(bitMap.getConfig(), true);
		}
		wxFunc(shareType, thumb);
	}

	/**
	 * Yields "webpage" followed by the current time in milliseconds, or just the milliseconds for
	 * a null type, so each request gets its own transaction id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 微信分享网页 shareType:0发送给微信好友 1发送给微信朋友圈
	 */
	public void wxFunc(int shareType, Bitmap bitmap) {
		try {
			// Rebuilds and re-registers the WeChat client with APP_IDWX before every send.
			api = WXAPIFactory.createWXAPI(DoctorQrCodeInfoActivity.this, APP_IDWX, true);
			api.handleIntent(getIntent(), this);
			api.registerApp(APP_IDWX);
			WXWebpageObject wx_webpage = new WXWebpageObject();
			wx_webpage.webpageUrl = downloadurl;
			WXMediaMessage msg = new WXMediaMessage(wx_webpage);
			msg.title = title;
			msg.description = content;
			// 缩略图边长不超过150
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// Each side is clamped to 150 on its own, so 600x300 becomes 150x150 and 100x400
				// becomes 100x150.
				int newWidth = width > 150 ? 150 : width;
                int newHeight = height > 150 ? 150 : height;
				Bitmap thumb_bmp = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
				msg.thumbData = WxUtil.bmpToByteArray(thumb_bmp, true);
				// Frees the caller's copy once the thumbnail bytes are made.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// 0 selects a chat session; any other value selects the timeline.
			req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);//微信sdk分享
		} catch (Exception e) {
			// Any failure while building or sending is only printed, and no share happens.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every activity result on to the QQ SDK once its instance exists.
		if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 来自微博客户端的回应。
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
	}

	/**
	 * 来自微信客户端的请求。
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	// 当应用收到微信返回的消息时，此方法回调。
	@Override
	public void onResp(BaseResp resp) {
		int errCode = resp.errCode;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting destroyed under the lock means a download that finishes later is recycled by the
		// loader rather than stored here.
		synchronized (this) {
			destroyed = true;
			if (bitMap != null && !bitMap.isRecycled()) {
				bitMap.recycle();
			}
		}
	}
}
