/*
 * Connects page JavaScript to Java handlers through a WebView. onPageFinished injects BRIDGE_JS,
 * which queues each page call and points a hidden iframe at the wvjbscheme signal URL.
 * shouldOverrideUrlLoading catches that URL, and flushMessageQueue asks the page to pass its queue
 * to MyJavascriptInterface.onQueue. onQueue posts the JSON text to the UI thread, where
 * processQueue picks a handler by handlerName or falls back to the constructor's default handler.
 * A handler's reply goes through dispatchMessage back into the page, matched by callbackId.
 */
package com.drarodor.cloud2.view;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与原生的交互桥（WebViewJavascriptBridge的安卓端）。
 * 页面加载完成后注入window.WebViewJavascriptBridge；网页调用
 * WebViewJavascriptBridge.callHandler(名字, 数据, 回调) 或 send(数据, 回调) 时把消息排队，
 * 并让隐藏iframe打开 wvjbscheme://__WVJB_QUEUE_MESSAGE__；shouldOverrideUrlLoading截到后取走队列，
 * 按名字交给registerHandler注册的WVJBHandler（没有名字的交给构造时的默认handler），
 * handler调用WVJBResponseCallback.callback(数据)时把数据回给网页的回调。
 * 子类重写shouldOverrideUrlLoading时，以kCustomProtocolScheme开头的地址须交给super处理。
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String kTag = "WVJB";
    /**
     * Name under which the Java object appears on window; with kTag it is "WVJBInterface", the
     * same name BRIDGE_JS calls onQueue on, so the two must stay in step.
     */
    private static final String kInterface = kTag + "Interface";
    /**
     * Protected so subclasses can recognise bridge URLs and pass them to super; the same string is
     * built into BRIDGE_JS as the iframe URL scheme.
     */
    protected static final String kCustomProtocolScheme = "wvjbscheme";
    /**
     * Host part of the signal URL; only URLs containing it after the scheme start a flush.
     */
    private static final String kQueueHasMessage = "__WVJB_QUEUE_MESSAGE__";

    // 注入页面的桥脚本
    private static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var messagingIframe;"
            + "var sendMessageQueue = [];"
            + "var responseCallbacks = {};"
            + "var messageHandlers = {};"
            + "var uniqueId = 1;"
            + "function init(messageHandler) { WebViewJavascriptBridge._messageHandler = messageHandler; }"
            + "function send(data, responseCallback) { _doSend({ data: data }, responseCallback); }"
            + "function registerHandler(handlerName, handler) { messageHandlers[handlerName] = handler; }"
            + "function callHandler(handlerName, data, responseCallback) {"
            + " _doSend({ handlerName: handlerName, data: data }, responseCallback); }"
            + "function _doSend(message, responseCallback) {"
            + " if (responseCallback) {"
            + "  var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();"
            + "  responseCallbacks[callbackId] = responseCallback;"
            + "  message['callbackId'] = callbackId; }"
            + " sendMessageQueue.push(message);"
            + " messagingIframe.src = '" + kCustomProtocolScheme + "://" + kQueueHasMessage + "'; }"
            + "function _fetchQueue() {"
            + " var messageQueueString = JSON.stringify(sendMessageQueue);"
            + " sendMessageQueue = [];"
            + " window." + kInterface + ".onQueue(messageQueueString); }"
            + "function _handleMessageFromObjC(messageJSON) {"
            + " setTimeout(function() {"
            + "  var message = JSON.parse(messageJSON);"
            + "  var responseCallback = responseCallbacks[message.responseId];"
            + "  if (responseCallback) {"
            + "   responseCallback(message.responseData);"
            + "   delete responseCallbacks[message.responseId]; }"
            + " }); }"
            + "window.WebViewJavascriptBridge = { init: init, send: send, registerHandler: registerHandler,"
            + " callHandler: callHandler, _fetchQueue: _fetchQueue, _handleMessageFromObjC: _handleMessageFromObjC };"
            + "messagingIframe = document.createElement('iframe');"
            + "messagingIframe.style.display = 'none';"
            + "document.documentElement.appendChild(messagingIframe);"
            + "var readyEvent = document.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge = WebViewJavascriptBridge;"
            + "document.dispatchEvent(readyEvent);"
            + "})();";

    /**
     * Static, so enableLogging on any instance turns logging on for every instance in the process.
     */
    private static boolean logging = false;

    /**
     * Protected so subclasses can reach the WebView; also used to post work, which puts replies
     * and queue processing on the UI thread.
     */
    protected WebView webView;
    /**
     * Named handlers looked up by processQueue for messages that carry handlerName; registering a
     * name again replaces the earlier handler.
     */
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    /**
     * Used for messages with no handlerName, such as those from the page's send; if it is null,
     * such messages are logged and dropped.
     */
    private final WVJBHandler messageHandler;

    /**
     * Handed to a handler with each request; calling it reaches the page only when the page passed
     * a response callback, otherwise it does nothing.
     */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /**
     * data is the message's data field read with opt, so it is null when the page sent none; the
     * callback is never null.
     */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    /**
     * Turns JavaScript on and registers the interface object, but does not call setWebViewClient,
     * so the caller still has to install this client on the WebView.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new MyJavascriptInterface(), kInterface);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 每个页面加载完都注入一次，脚本自己判断已注入过就不再执行
        view.evaluateJavascript(BRIDGE_JS, null);
        super.onPageFinished(view, url);
    }

    /**
     * Every URL starting with the bridge scheme returns true, so the WebView never navigates
     * there; other URLs get the default behaviour.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(kCustomProtocolScheme)) {
            if (url.indexOf(kQueueHasMessage) > 0) {
                flushMessageQueue();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 让网页把排队的消息交给MyJavascriptInterface.onQueue
     */
    private void flushMessageQueue() {
        // The page empties its queue while stringifying it, so messages queued after this runs set
        // the iframe URL again and arrive with a later flush.
        webView.evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", null);
    }

    /**
     * Runs on the UI thread, posted from onQueue, and handles messages in queue order; a
     * JSONException on any message stops the rest of the batch.
     */
    private void processQueue(String messageQueueString) {
        try {
            JSONArray messages = new JSONArray(messageQueueString);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                log("RCVD", message);
                // 本端不向网页发请求，网页回来的responseId没有对应的回调
                if (message.has("responseId")) {
                    continue;
                }
                WVJBResponseCallback responseCallback;
                // The page adds callbackId only when it passed a response callback; echoing it
                // back as responseId lets the page find that callback.
                if (message.has("callbackId")) {
                    final String callbackId = message.getString("callbackId");
                    responseCallback = new WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                            try {
                                JSONObject response = new JSONObject();
                                response.put("responseId", callbackId);
                                // org.json removes the key when data is null, so the page callback
                                // then receives undefined.
                                response.put("responseData", data);
                                // dispatchMessage posts to the UI thread itself, so a handler may
                                // call back from any thread.
                                dispatchMessage(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } else {
                    // Handlers always get a non-null callback and may call it whether or not the
                    // page wanted a reply.
                    responseCallback = new WVJBResponseCallback() {
                        @Override
                        public void callback(Object data) {
                            // 网页没有要回复
                        }
                    };
                }
                // A message with handlerName goes only to the named handler, never to the default
                // one, even when that name is not registered.
                WVJBHandler handler = message.has("handlerName")
                        ? messageHandlers.get(message.getString("handlerName")) : messageHandler;
                if (handler == null) {
                    Log.e(kTag, "No handler for message from JS: " + message);
                    continue;
                }
                handler.request(message.opt("data"), responseCallback);
            }
        } catch (JSONException e) {
            Log.e(kTag, "Invalid message queue from JS: " + messageQueueString, e);
        }
    }

    /**
     * 把消息交给网页的WebViewJavascriptBridge._handleMessageFromObjC
     */
    private void dispatchMessage(final JSONObject message) {
        log("SEND", message);
        // JSONObject.quote turns the JSON text into a JavaScript string literal, which the page
        // then reads with JSON.parse.
        final String js = "WebViewJavascriptBridge._handleMessageFromObjC(" + JSONObject.quote(message.toString()) + ");";
        // evaluateJavascript is called on the WebView's UI thread, whatever thread the response
        // callback ran on.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    private void log(String action, Object json) {
        if (logging) {
            Log.i(kTag, action + ": " + json);
        }
    }

    /**
     * 供网页调用，须为public，WebView才能通过反射调到onQueue
     */
    public class MyJavascriptInterface {
        @JavascriptInterface
        public void onQueue(final String messageQueueString) {
            // 在JavaBridge线程里被调用，转到主线程处理
            webView.post(new Runnable() {
                @Override
                public void run() {
                    processQueue(messageQueueString);
                }
            });
        }
    }
}
