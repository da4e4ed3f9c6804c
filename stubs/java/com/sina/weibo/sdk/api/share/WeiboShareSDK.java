// Stand-in for the Weibo SDK's WeiboShareSDK (the share API). sendRequest starts the Weibo app's
// share screen (an Intent with action ACTION_SHARE); the app answers, as the real one does, by
// calling the sending activity back with a new Intent whose extras EXTRA_ERR_CODE (0 ok,
// 1 cancel, 2 fail), EXTRA_ERR_MSG and EXTRA_TRANSACTION handleWeiboResponse reads. It logs what
// it is given (tag "WeiboStandIn").
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WeiboShareSDK {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.standin.SHARE";
    public static final String EXTRA_ERR_CODE = "weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "weibo_resp_errstr";
    public static final String EXTRA_TRANSACTION = "weibo_transaction";
    static final String TAG = "WeiboStandIn";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(appKey);
    }

    private static class ShareApi implements IWeiboShareAPI {
        private final String appKey;
        private boolean registered;

        ShareApi(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = true;
            Log.i(TAG, "registerApp " + appKey);
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            if (!registered || request == null || request.message == null) {
                Log.i(TAG, "sendRequest refused: " + (registered ? "no message" : "app not registered"));
                return false;
            }
            boolean hasImage = request.message.mediaObject != null && request.message.mediaObject.bitmap != null;
            Log.i(TAG, "sendRequest " + request.transaction + " image " + hasImage);
            Intent intent = new Intent(ACTION_SHARE);
            intent.putExtra("appKey", appKey);
            intent.putExtra(EXTRA_TRANSACTION, request.transaction);
            intent.putExtra("hasImage", hasImage);
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            Log.i(TAG, "share response " + response.errCode + " " + response.transaction);
            handler.onResponse(response);
            return true;
        }
    }
}
