/*
 * Share screen that reads app ids, title, text, an image URL and a download URL from the launching
 * intent, then offers sharing to WeChat chat, WeChat timeline, QQ and Qzone. It draws a QR code of
 * the download URL and starts a background thread that downloads the image at shareUrl into
 * bitMap. Each share button first checks that the target app is installed, then builds an SDK
 * request. For WeChat, bitMap is copied into a thumbnail, and for Qzone it decides whether an
 * image URL is sent. The Tencent instance exists only when a QQ app id was supplied, and onDestroy
 * recycles the downloaded bitmap.
 */
package com.drarodor.cloud2.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.common.LogUtil;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.utils.WxUtil;
import com.drarodor.cloud2.zxing.encoding.EncodingHandler;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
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
import java.util.ArrayList;

/**
 * Implements the WeChat event handler so handleIntent can dispatch into onReq/onResp, and the
 * Weibo response callback, whose body is empty.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, IWeiboHandler.Response {

    /**
     * Created in onCreate and replaced by a fresh instance on every wxFunc call.
     */
    private IWXAPI api;
    private String APP_IDWX;
    private String APP_IDQQ;
    /**
     * Stays null when no QQ app id is passed, which is why onActivityResult checks it before
     * forwarding.
     */
    private Tencent mTencent = null;
    /**
     * Address of the share image: downloaded into bitMap, and sent as the image URL for QQ and
     * Qzone.
     */
    private String shareUrl;
    private String title;
    private String content;
    private String downloadurl;
    private String desc = "";
    /**
     * Holds the same intent value as downloadurl and is used only as the QR code content.
     */
    private String downloadUrl;
    /**
     * Written by the download thread; stays null until the download and decode succeed, or for
     * good if either fails.
     */
    private Bitmap bitMap;
    private RelativeLayout share_weixin_layout;
    private RelativeLayout share_weixin_friend_layout;
    private RelativeLayout share_qq_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        setTitle("分享软件");
        share_weixin_layout = (RelativeLayout) findViewById(R.id.share_weixin_layout);
        share_weixin_friend_layout = (RelativeLayout) findViewById(R.id.share_weixin_friend_layout);
        share_qq_layout = (RelativeLayout) findViewById(R.id.share_qq_layout);
        getResources();

        APP_IDWX = getIntent().getStringExtra("appId_wx");
        APP_IDQQ = getIntent().getStringExtra("appId_qq");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        shareUrl = getIntent().getStringExtra("shareUrl");
        downloadurl = getIntent().getStringExtra("downloadurl");
        downloadUrl = downloadurl;

        ImageView btn_share_decode = (ImageView) findViewById(R.id.btn_share_decode);
        final Bitmap bitmap;
        final Bitmap bitmaps;

        // If encoding throws WriterException, the image view is left without a QR code.
        try {
            // The QR side is half the stored display width, for example 480 by default gives 240
            // px.
            bitmap = EncodingHandler.createQRCode(downloadUrl, SaveDataGlobal.getInt("displayWidth", 480)/2);
            // The code is drawn onto a new bitmap of the same size and config, and that copy is
            // what gets displayed.
            bitmaps = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(bitmaps);
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (bitmap != null) {
                btn_share_decode.setImageBitmap(bitmaps);
            }
        } catch (WriterException e) {
        }

        // The QQ row is shown only when an app id is present and the SDK returns an instance;
        // otherwise it is hidden.
        if (StringUtil.isNotEmpty(APP_IDQQ)) {
            //qq
            mTencent = Tencent.createInstance(APP_IDQQ, getApplicationContext());
            if (null == mTencent) {
                setViewGoneBySynchronization(share_qq_layout);
            } else {
                setViewVisiableBySynchronization(share_qq_layout);
            }
        } else {
            setViewGoneBySynchronization(share_qq_layout);
        }

        final ImageView btn_share_qqzone = (ImageView) findViewById(R.id.btn_share_qqzone);
        btn_share_qqzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing starts only if the QQ package is installed; otherwise a dialog asks the
                // user to install it.
                if (!isAvilible(WXEntryActivity.this, "com.tencent.mobileqq")) {
                    alertMyDialog("您未安装相应软件，请先安装软件!");
                } else {
                    shareToQzone();
                }
            }
        });
        final ImageView btn_share_weChat = (ImageView) findViewById(R.id.btn_share_weixin);
        btn_share_weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAvilible(WXEntryActivity.this, "com.tencent.mm")) {
                    alertMyDialog("您未安装相应软件，请先安装软件!");
                } else {
                    // Flag 0 selects the WeChat chat session; the timeline button below passes 1.
                    weixinShare(0, title, downloadurl, content);
                }
            }
        });
        final ImageView btn_share_weChatfriend = (ImageView) findViewById(R.id.btn_share_weixin_friend);
        btn_share_weChatfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAvilible(WXEntryActivity.this, "com.tencent.mm")) {
                    alertMyDialog("您未安装相应软件，请先安装软件!");
                } else {
                    weixinShare(1, title, downloadurl, content);
                }
            }
        });
        final ImageView btn_share_qq = (ImageView) findViewById(R.id.btn_share_qq);
        btn_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAvilible(WXEntryActivity.this, "com.tencent.mobileqq")) {
                    alertMyDialog("您未安装相应软件，请先安装软件!");
                } else {
                    shareToQQ();
                }
            }
        });
        Button iv_backtitle = (Button) findViewById(R.id.iv_backtitle);
        iv_backtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXEntryActivity.this.finish();
            }
        });
        // Registers the app id with WeChat, and handleIntent passes any WeChat payload in the
        // launching intent to onReq/onResp.
        api = WXAPIFactory.createWXAPI(this, APP_IDWX, true);
        api.registerApp(APP_IDWX);
        api.handleIntent(getIntent(), this);
        // The image download runs on a worker thread because Android forbids network I/O on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                URL myFileUrl = null;
                try {
                    // A malformed URL leaves myFileUrl null, so the download is skipped and bitMap
                    // stays null.
                    myFileUrl = new URL(shareUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (myFileUrl != null) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        inputStream = conn.getInputStream();
                        // decodeStream returns null for data that is not a decodable image, so
                        // bitMap can stay null even after a successful connection.
                        bitMap = BitmapFactory.decodeStream(inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed whether decoding succeeded or threw, and a close
                        // failure is only logged.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                LogUtil.i("inputStream.close() IOException " + e.toString());
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Makes a request id from the type plus the current millisecond count, for example "webpage"
     * followed by 12345 gives "webpage12345"; a null type yields only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareToQQ() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        // The link target is the download URL, while the picture comes from shareUrl by address,
        // so this share does not depend on bitMap.
        params.putString("targetUrl", downloadurl);
        params.putString("imageUrl", shareUrl);// 设置默认图片地址
        params.putInt("cflag", 2);
        // The app name comes from global saved data, with an empty string when none is stored.
        params.putString("appName", SaveDataGlobal.getString("app_name", ""));//app名字
        doShareToQQ(params);
    }

    private void shareToQzone() {
        //分享类型
        int shareType = 1;
        final Bundle params = new Bundle();
        ArrayList<String> imgeUrls = new ArrayList<String>();
        // The image URL is listed only once the background download has produced bitMap; before
        // that, or after a failure, the list is empty.
        if (bitMap != null) {
            imgeUrls.add(shareUrl);
        }
        params.putInt("req_type", shareType);
        params.putString("title", title);
        // The summary uses desc, which stays empty, not the intent's content.
        params.putString("summary", desc);
        params.putString("targetUrl", downloadurl);
        params.putStringArrayList("imageUrl", imgeUrls);
        doShareToQzone(params);
    }

    private void doShareToQzone(final Bundle params) {
        // The Qzone call is issued on a new thread; the listener reports cancel, error or
        // completion with a Toast.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mTencent.shareToQzone(WXEntryActivity.this, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                        Toast.makeText(WXEntryActivity.this, "onCancel", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(UiError e) {
                        Toast.makeText(WXEntryActivity.this, e.toString(), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onComplete(Object response) {
                        Toast.makeText(WXEntryActivity.this, "complete", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    private void doShareToQQ(final Bundle params) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Same pattern as Qzone: a worker thread calls the SDK, and each outcome is shown
                // as a long Toast.
                mTencent.shareToQQ(WXEntryActivity.this, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                        Toast.makeText(WXEntryActivity.this, "onCancel", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(UiError e) {
                        Toast.makeText(WXEntryActivity.this, e.toString(), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onComplete(Object response) {
                        Toast.makeText(WXEntryActivity.this, "complete", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the Tencent SDK so its share listeners get called; this is
        // skipped when no QQ instance exists.
        if (null != mTencent) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errCode = baseResp.errCode;
    }

    /**
     * A mutable copy is passed on so wxFunc can scale and recycle its thumbnail without touching
     * bitMap, which later shares reuse and onDestroy recycles.
     */
    private void weixinShare(int flag, String title, String downloadurl, String content) {
        Bitmap thumb = null;
        if (bitMap != null) {
            thumb = bitMap.copy(bitMap.getConfig(), true);
        }
        wxFunc(flag, title, downloadurl, thumb, content);
    }

    public void wxFunc(int flag, String title, String downloadurl, Bitmap thumb, String content) {
        try{
            // Each share builds and registers a new API object, replacing the field, and
            // re-dispatches the launching intent.
            api = WXAPIFactory.createWXAPI(this, APP_IDWX, true);
            api.handleIntent(getIntent(), this);
            // 将该app注册到微信
            api.registerApp(APP_IDWX);
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            // 填写网页的url
            webpage.webpageUrl = downloadurl;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            if (null != thumb) {
                int w = thumb.getWidth();
                int h = thumb.getHeight();
                // Each side is clamped to 150 separately, so aspect ratio is not kept: 300x200
                // becomes 150x150, and 120x400 becomes 120x150.
                thumb = Bitmap.createScaledBitmap(thumb, w > 150 ? 150: w, h > 150 ? 150:h, true);

                // 设置缩略图
                msg.thumbData = WxUtil.bmpToByteArray(thumb, true);
                // The scaled thumbnail is needed only for its byte form, so it is freed once the
                // data is in the message.
                if(!thumb.isRecycled()) {
                    thumb.recycle();
                }
            }
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            // 发送到聊天界面 — WXSceneSession 发送到朋友圈 — WXSceneTimeline
            if (flag == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            // 调用api接口发送数据到微信
            api.sendReq(req);
        }catch(Exception e){
            // Any exception while building or sending is only printed, so the share silently does
            // not happen.
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the downloaded image when the screen closes; thumbnails sent to WeChat were
        // separate copies.
        if (bitMap != null && !bitMap.isRecycled()) {
            bitMap.recycle();
        }
    }

    /**
     * Weibo share responses arrive here and are not handled.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {

    }
}
