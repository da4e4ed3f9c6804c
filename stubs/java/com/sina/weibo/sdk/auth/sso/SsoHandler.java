// Stand-in for the Weibo SDK's SsoHandler (Weibo single sign-on): authorize starts the Weibo
// app's authorisation screen for a result (an Intent with action ACTION_SSO); the result comes
// back, as with the real SSO, through the activity's onActivityResult into authorizeCallBack:
// RESULT_OK hands the result's extras (uid, access_token, expires_in, ...) to onComplete, or an
// "error" extra to onWeiboException; RESULT_CANCELED cancels. It logs (tag "WeiboStandIn").
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final String ACTION_SSO = "com.sina.weibo.sdk.standin.SSO";
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    private static final String TAG = "WeiboStandIn";

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Log.i(TAG, "authorize " + authInfo.getAppKey() + " scope " + authInfo.getScope());
        Intent intent = new Intent(ACTION_SSO);
        intent.putExtra("appKey", authInfo.getAppKey());
        intent.putExtra("redirectUri", authInfo.getRedirectUrl());
        intent.putExtra("scope", authInfo.getScope());
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        Log.i(TAG, "authorizeCallBack result " + resultCode);
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle values = data.getExtras() != null ? data.getExtras() : new Bundle();
            String error = values.getString("error");
            if (error != null) {
                listener.onWeiboException(new WeiboException(error));
            } else {
                listener.onComplete(values);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onWeiboException(new WeiboException("authorisation failed"));
        }
    }
}
