package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK's response handler interface. */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
