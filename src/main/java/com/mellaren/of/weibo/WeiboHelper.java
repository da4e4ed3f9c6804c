/*
 * Connects Weibo SSO login and image sharing to the native game layer. getInstance keeps one
 * helper bound to the first Context it receives. doLogin clears the stored token, builds AuthInfo
 * and an SsoHandler on that context and starts authorization. The AuthListener callbacks then post
 * JSON to native through Native.postNotification, with msgId login_success_weibo or
 * login_failed_weibo. doWeiBoShare sends an image through mWeiBoShareAPI, which must be assigned
 * from outside first; share results reach warzWeiBoShareHandle, which only logs. mLogoutListener
 * clears the stored token when a logout response reports result true.
 */
package com.mellaren.of.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mellaren.of.kings.EmpireActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.cocos2dx.ext.Native;
import org.dalvaria.IF.IF;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboHelper {

    public static final String TAG = "WeiboHelper";

    /**
     * Reassigned on every doLogin, so these hold the handler and auth info of the latest login
     * attempt.
     */
    public static SsoHandler mSsoHandler;
    public static AuthInfo mAuthInfo;
    /**
     * Private, so instances come only from getInstance.
     */
    private WeiboHelper(Context ctx) {
        mContext = ctx;
    }

    private static WeiboHelper mInstance = null;
    private Context mContext;

    public static final String LOGIN_SUCCESS = "login_success_weibo";
    public static final String LOGIN_FAILED = "login_failed_weibo";
    public static final String LOGOUT_SUCCESS = "logout_success_weibo";
    /** 微博分享的接口实例 */
   public IWeiboShareAPI  mWeiBoShareAPI ;

   /**
    * Only the first call's ctx is kept; later calls get the same instance and their argument is
    * ignored. That ctx must be an EmpireActivity, because doLogin and doWeiBoShare cast it.
    */
   public static WeiboHelper getInstance(Context ctx) {
        if (mInstance == null) {
            synchronized (WeiboHelper.class) {
                mInstance = new WeiboHelper(ctx);
            }
        }
        return mInstance;
    }

    public AuthListener mAuthListener;

    public void doLogin() {
        Log.d(TAG, "weibo login...");
        // Clearing first means each login starts with no stored token, even if the new attempt
        // fails or is cancelled.
        AccessTokenKeeper.clear(mContext);
        // The second and third arguments are the redirect URL and the comma-separated permission
        // scope requested.
        mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mAuthListener = new AuthListener();
        mSsoHandler = new SsoHandler((EmpireActivity) mContext, mAuthInfo);
        // 使用 SSO 授权
        mSsoHandler.authorize(mAuthListener);

    }

    /**
     * Clears only the locally stored token.
     */
    public void doLogout() {
       AccessTokenKeeper.clear(mContext);
    }

    /**
     * Inner class so it can read the helper's mContext when saving the token.
     */
    public class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Log.d(TAG, "AuthListener onComplete");
            // 从 Bundle 解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            Log.d("weibo", "login onComplete");
            // 保存 Token
            if (accessToken.isSessionValid()) {
                Log.d(TAG, "AuthListener " + accessToken.getUid());
                Log.d("weibo", "login isSessionValid");
                // The token is saved before the success message is posted.
                AccessTokenKeeper.writeAccessToken(mContext, accessToken);
                try {
                    JSONObject root = new JSONObject();
                    root.put("msgId", LOGIN_SUCCESS);
                    // Bundle.getString gives null when userName is absent, and JSONObject.put with
                    // null drops the key, so the message then lacks userName.
                    root.put("userName", values.getString("userName"));
                    root.put("platform", "weibo");
                    root.put("userId", accessToken.getUid());
                    root.put("accessToken", accessToken.getToken());
                    // Success goes to two native channels, while failures below go only to
                    // onResponsed3rdPlatform.
                    Native.postNotification("onResponsed3rdPlatform", root.toString());
                    Native.postNotification("onResponsed3rdPlatformLoading", root.toString());
                    Log.d("weibo", "login result posted");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An invalid session logs the returned code, but the failure message carries only
                // msgId.
                String code = values.getString("code");
                Log.d(TAG, "AuthListener failed. code:" + code);
                JSONObject root = new JSONObject();
                try {
                    root.put("msgId", LOGIN_FAILED);
                    Native.postNotification("onResponsed3rdPlatform", root.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Cancel sends the same message as an invalid session, so native code cannot tell the two
         * apart.
         */
        @Override
        public void onCancel() {
            Log.d(TAG, "AuthListener onCancel");
            JSONObject root = new JSONObject();
            try {
                root.put("msgId", LOGIN_FAILED);
                Native.postNotification("onResponsed3rdPlatform", root.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * SDK errors also map to the plain failure message; the exception is not logged.
         */
        @Override
        public void onWeiboException(WeiboException e) {
            Log.d(TAG, "AuthListener onWeiboException");
            JSONObject root = new JSONObject();
            try {
                root.put("msgId", LOGIN_FAILED);
                Native.postNotification("onResponsed3rdPlatform", root.toString());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }




    /**
     * 注销请求的回调，成功时清除本地 Token
     */
    public RequestListener mLogoutListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response is ignored. A missing result key throws JSONException, which is
            // caught, and the token is kept. Only "true", in any case, clears it, using the IF
            // instance as the context.
            if (!TextUtils.isEmpty(response)) {
                try {
                    //parse result
                    JSONObject rootJson = new JSONObject(response);
                    String result = rootJson.getString("result");
                    if ("true".equalsIgnoreCase(result)) {
                        AccessTokenKeeper.clear(IF.getInstance());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onWeiboException(WeiboException e) {
        }
    };


    public void doWeiBoShare(String strText,String strImagePath){

        // strText is only logged; the message sent below carries just the image.
        Log.d(WeiboHelper.TAG, "weibo share text : " + strText + " imagePath : " + strImagePath);
        if(mWeiBoShareAPI == null){
            Log.d(WeiboHelper.TAG, "weibo share mWeiBoShareAPI is null ");
            return;
        }
        try {
            Log.d(WeiboHelper.TAG, "weibo share mWeiBoShareAPI start ");
            // 初始化从第三方到微博的消息请求
            WeiboMessage weiboMessage = new WeiboMessage();

            ImageObject imageObject = new ImageObject();


            // decodeFile returns null for a path it cannot read or decode, and that null is passed
            // on to the image object.
            Bitmap bitmap = BitmapFactory.decodeFile(strImagePath, null);
            imageObject.setImageObject(bitmap);
            weiboMessage.mediaObject = imageObject;

            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            // The current time in milliseconds is used as the request's transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            // The boolean result is only logged; nothing is reported to native code.
            if(mWeiBoShareAPI.sendRequest((EmpireActivity)mContext, request)) {
                Log.d(WeiboHelper.TAG, "weibo share mWeiBoShareAPI end ");
            } else {
                Log.d(WeiboHelper.TAG, "weibo share mWeiBoShareAPI fail ");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public IWeiboHandler.Response warzWeiBoShareHandle = new IWeiboHandler.Response() {

        @Override
        public void onResponse(BaseResponse baseResp) {

            // Only logs; codes outside 0 to 2 produce no log, and no result is forwarded to native
            // code.
            switch (baseResp.errCode) {
                case 0: // ok
                    Log.d(TAG,"weibo share ERR_OK");
                    break;
                case 1: // cancel
                    Log.d(TAG,"weibo share ERR_CANCEL");
                    break;
                case 2: // fail
                    Log.d(TAG,"weibo share ERR_FAIL");
                    break;
            }
        }
    };
}
