// Stand-in for the QQ SDK's Tencent (QQ login): login starts the QQ authorisation screen for a
// result (an Intent with action ACTION_LOGIN), and the result comes back, as with the real SSO,
// through the activity's onActivityResult into onActivityResultData: RESULT_OK with the extras
// "openid" and "access_token" (and "expires_in") completes the login, RESULT_CANCELED cancels it,
// anything else is an error. It logs what it is given (tag "QQStandIn").
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String ACTION_LOGIN = "com.tencent.tauth.standin.LOGIN";
    public static final int REQUEST_LOGIN = 11101;
    private static final String TAG = "QQStandIn";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Log.i(TAG, "createInstance " + appId + " (" + context.getPackageName() + ")");
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Log.i(TAG, "login appId " + appId + " scope " + scope);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    /** Hands a login result to the listener; false when the result is not a QQ login's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "login cancelled");
            listener.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("openid") != null
                && data.getStringExtra("access_token") != null) {
            try {
                JSONObject response = new JSONObject();
                response.put("ret", 0);
                response.put("openid", data.getStringExtra("openid"));
                response.put("access_token", data.getStringExtra("access_token"));
                response.put("expires_in", data.getStringExtra("expires_in"));
                Log.i(TAG, "login complete " + data.getStringExtra("openid"));
                listener.onComplete(response);
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        } else {
            Log.i(TAG, "login failed, result " + resultCode);
            listener.onError(new UiError(-6, "login failed", null));
        }
        return true;
    }

    public void logout(Context context) {
        Log.i(TAG, "logout appId " + appId);
    }
}
