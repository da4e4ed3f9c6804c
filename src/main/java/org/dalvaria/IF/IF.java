/*
 * Hosts the game inside the engine's activity and answers the game's requests for platform
 * services: sign-in, analytics, Play Games screens, picture picking, camera permission and wiping
 * app data. onCreate publishes the activity through getInstance, registers the download receiver
 * and observer that onDestroy removes, registers the Weibo share API and starts the advertising id
 * lookup. Account choice, picture picking and Play Games screens are started for a result with an
 * RC_ code, and onActivityResult routes each result by that code. Sign-in outcomes reach the game
 * as an "onResponsed3rdPlatform" notification built by postLogin, and a saved picture as
 * "onUploadPhoto". Google sign-in state is nothing more than the account name kept in the private
 * preferences file.
 */
package org.dalvaria.IF;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.dalrolio.chatservice.view.ICocos2dxScreenLockListener;
import com.facebook.FacebookSdk;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mellaren.of.weibo.WeiboHelper;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.ext.CppCallJava;
import org.cocos2dx.ext.Native;
import org.cocos2dx.ext.UpdateAndInstall;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxCameraHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game activity: the engine's activity plus the game's Android parts. The C++ side reaches
 * it through the JNI entry points (CppCallJava, MyGooglePlusUtil, ...).
 */
public class IF extends Cocos2dxActivity implements ICocos2dxScreenLockListener {
    private static final String TAG = "IF";
    /**
     * Name of the private preferences file that prefs() opens; it holds the last server command
     * and the chosen Google account under the two keys below.
     */
    private static final String PREFS = "game_prefs";
    private static final String KEY_LAST_CMD = "last_cmd";
    private static final String KEY_GOOGLE_ACCOUNT = "google_account";
    /**
     * Used both as the chooser's type filter and as the type of the preselected Account, so only
     * Google accounts are offered.
     */
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * The leaderboard that submitScore reports to.
     */
    private static final String LEADERBOARD_ID = "leaderboard_main";

    /**
     * Request codes. onActivityResult handles the account and picture codes itself,
     * RC_CAMERA_PERMISSION goes only to requestPermissions, and RC_GAMES is used only when opening
     * Play Games screens.
     */
    public static final int RC_GOOGLE_ACCOUNT = 9001;
    public static final int RC_PICK_GALLERY = 9002;
    public static final int RC_PICK_CAMERA = 9003;
    public static final int RC_CAMERA_PERMISSION = 9004;
    public static final int RC_GAMES = 9005;

    /**
     * The running activity, reached by the static entry points through getInstance; it is null
     * until the first onCreate.
     */
    private static IF instance;
    /** True once the engine has loaded its native libraries. */
    public static boolean LIB_LOADED = false;
    /** The advertising id, read once at start on a background thread. */
    public static volatile String gaid = "";

    public Payment m_payment;

    /**
     * Created by the first QQ sign-in and reused after that; sign-out does nothing until it
     * exists.
     */
    private Tencent mTencent;
    /**
     * Set by the picture pickers and read back in onPictureResult to name the file and fill the
     * notification. A second picker call made before the first returns overwrites them.
     */
    private int mPhotoUid;
    private int mPhotoIdx;

    public static IF getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the engine runs during its own onCreate can
        // already reach this activity through getInstance.
        instance = this;
        super.onCreate(savedInstanceState);
        // Read only after super.onCreate has run, so it reflects whatever the engine's onCreate
        // did.
        LIB_LOADED = isNativeLibrariesLoaded();

        // The overload with a flag argument exists from Android 13 (TIRAMISU) on, and older
        // releases get the two-argument form. Both register the same receiver object that
        // onDestroy unregisters.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(UpdateAndInstall.receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(UpdateAndInstall.receiver, filter);
        }
        // The true argument also watches every uri below CONTENT_URI. The observer must be the
        // same object passed to unregisterContentObserver in onDestroy.
        getContentResolver().registerContentObserver(UpdateAndInstall.CONTENT_URI, true,
                UpdateAndInstall.downloadObserver);

        // onNewIntent and doWeiBoShare rely on the helper's share API set here; onNewIntent checks
        // it for null first.
        WeiboHelper weibo = WeiboHelper.getInstance(this);
        weibo.mWeiBoShareAPI = WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY);
        weibo.mWeiBoShareAPI.registerApp();

        readGaid();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate before the engine tears the activity down.
        unregisterReceiver(UpdateAndInstall.receiver);
        getContentResolver().unregisterContentObserver(UpdateAndInstall.downloadObserver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. A Weibo share response carried
        // by the intent is then passed to the helper's handler, but only if the share API exists.
        setIntent(intent);
        WeiboHelper weibo = WeiboHelper.getInstance(this);
        if (weibo.mWeiBoShareAPI != null) {
            weibo.mWeiBoShareAPI.handleWeiboResponse(intent, weibo.warzWeiBoShareHandle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Order matters. The activity's own request codes come first. Any other result is offered
        // to the QQ SDK, and only if the SDK does not claim it (returns false) does it go to the
        // Weibo SSO handler, and then only when that handler exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_ACCOUNT) {
            onGoogleAccountChosen(resultCode, data);
        } else if (requestCode == RC_PICK_GALLERY || requestCode == RC_PICK_CAMERA) {
            onPictureResult(requestCode, resultCode, data);
        } else if (!Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener)
                && WeiboHelper.mSsoHandler != null) {
            WeiboHelper.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Every key this class stores goes into this one private file.
     */
    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Gives the same answer as a self-permission check, asked with this process's pid and uid.
     */
    private boolean hasPermission(String permission) {
        return checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * gaid is static, so once it is set a recreated activity returns here at once. Otherwise the
     * id is read on a thread named "gaid", because the advertising id client must not be called on
     * the main thread. On failure gaid stays "" and only a warning is logged.
     */
    private void readGaid() {
        if (!TextUtils.isEmpty(gaid)) {
            return;
        }
        // The thread captures the application context, not the activity.
        final Context app = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Written from the worker thread; volatile makes the new value visible to
                    // readers on other threads.
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
                } catch (Exception e) {
                    Log.w(TAG, "advertising id not readable", e);
                }
            }
        }, "gaid").start();
    }

    /** Remembers the last server command; it is what a crash report would show. */
    public void saveLastcmd(String cmd) {
        // apply() writes to disk in the background, so the call does not block the caller.
        prefs().edit().putString(KEY_LAST_CMD, cmd).apply();
    }

    /**
     * Returns its argument unchanged.
     */
    public static int getNotifyIcon(int res) {
        return res;
    }

    /**
     * Can be called from any thread; the toast itself is always shown on the UI thread.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(IF.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A failed login passes a null userId, and the json then carries only msgId and platform. On
     * success userId, userName and accessToken are added, and org.json drops any key whose value
     * is null. So a Google success carries no accessToken, while a QQ success does.
     */
    private static void postLogin(String msgId, String platform, String userId, String userName,
            String accessToken) {
        try {
            JSONObject root = new JSONObject();
            root.put("msgId", msgId);
            root.put("platform", platform);
            if (userId != null) {
                root.put("userId", userId);
                root.put("userName", userName);
                root.put("accessToken", accessToken);
            }
            Native.postNotification("onResponsed3rdPlatform", root.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Google sign-in: Android's account chooser; the chosen account is kept in SharedPreferences.

    private String getGoogleAccount() {
        // Returns null when nobody is signed in; isGoogleSignedIn and getGoogleLoginInfo test for
        // that null.
        return prefs().getString(KEY_GOOGLE_ACCOUNT, null);
    }

    /**
     * Preselects the saved account, if there is one. With alwaysPrompt false the chooser may
     * return at once when the choice is clear. With true it always shows the list, which is how
     * the change-account entry forces a new pick. The result arrives in onActivityResult under
     * RC_GOOGLE_ACCOUNT.
     */
    private void chooseGoogleAccount(boolean alwaysPrompt) {
        String name = getGoogleAccount();
        Account selected = name == null ? null : new Account(name, GOOGLE_ACCOUNT_TYPE);
        Intent intent = AccountManager.newChooseAccountIntent(selected, null,
                new String[] { GOOGLE_ACCOUNT_TYPE }, alwaysPrompt, null, null, null, null);
        startActivityForResult(intent, RC_GOOGLE_ACCOUNT);
    }

    private void onGoogleAccountChosen(int resultCode, Intent data) {
        // A missing intent or an empty name counts as a failure even when resultCode is RESULT_OK.
        // On success the name is saved first and then sent as both userId and userName, with no
        // token.
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (resultCode == RESULT_OK && !TextUtils.isEmpty(name)) {
            prefs().edit().putString(KEY_GOOGLE_ACCOUNT, name).apply();
            postLogin("login_success_google", "google", name, name, null);
        } else {
            postLogin("login_failed_google", "google", null, null, null);
        }
    }

    /**
     * Starts the chooser on the caller's thread; the two WithUIThread variants post the call to
     * the UI thread for callers on other threads.
     */
    public void doGoogleSignIn() {
        chooseGoogleAccount(false);
    }

    public void doGoogleSignInWithUIThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chooseGoogleAccount(false);
            }
        });
    }

    public void doGoogleSignInChangeAccountWithUIThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chooseGoogleAccount(true);
            }
        });
    }

    public void doGoogleSignOut() {
        // Only forgets the saved name. The game is not notified, and the account stays on the
        // device.
        prefs().edit().remove(KEY_GOOGLE_ACCOUNT).apply();
    }

    public boolean isGoogleSignedIn() {
        return getGoogleAccount() != null;
    }

    /** The signed-in Google account as JSON (platform, userId, userName), or "" when none. */
    public String getGoogleLoginInfo() {
        // Produces the same fields as a Google success sent through postLogin, without msgId.
        String name = getGoogleAccount();
        if (name == null) {
            return "";
        }
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "google");
            info.put("userId", name);
            info.put("userName", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public boolean isGooglePlayServicesAvailable() {
        // Any status other than SUCCESS gives false, including a missing Play services or one that
        // needs an update.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    public boolean isHaveGetAccountsPermission() {
        // The result of the runtime check, without asking the user.
        return hasPermission(Manifest.permission.GET_ACCOUNTS);
    }

    // QQ and Weibo sign-in.

    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // A response that is not a JSONObject is treated as an empty one and so fails the
            // openid check. optString returns "" for a missing key, so a response without openid
            // is also a failure.
            JSONObject values = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
            String openId = values.optString("openid");
            if (TextUtils.isEmpty(openId)) {
                postLogin("login_failed_qq", "qq", null, null, null);
            } else {
                postLogin("login_success_qq", "qq", openId, openId, values.optString("access_token"));
            }
        }

        @Override
        public void onError(UiError error) {
            // Errors are only logged in detail; the game receives the same failure message as for
            // a cancel.
            Log.d(TAG, "qq login error " + error.errorCode + " " + error.errorMessage);
            postLogin("login_failed_qq", "qq", null, null, null);
        }

        @Override
        public void onCancel() {
            postLogin("login_failed_qq", "qq", null, null, null);
        }
    };

    public void doTencentQQSignIn() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
        }
        // Requests the "all" scope; the outcome comes back through mQQListener, via
        // Tencent.onActivityResultData in onActivityResult.
        mTencent.login(this, "all", mQQListener);
    }

    public void doTencentQQSignOut() {
        if (mTencent != null) {
            mTencent.logout(this);
        }
    }

    public void doWeiboSignIn() {
        // All Weibo work is done by the shared helper; its SSO result comes back through the last
        // branch of onActivityResult.
        WeiboHelper.getInstance(this).doLogin();
    }

    public void doWeiboSignOut() {
        WeiboHelper.getInstance(this).doLogout();
    }

    public void doWeiBoShare(String text, String imagePath) {
        WeiboHelper.getInstance(this).doWeiBoShare(text, imagePath);
    }

    // Analytics.

    public void firstOpenAppsflyer(String data) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("data", data);
        AppsFlyerLib.getInstance().trackEvent(this, "first_open", values);
    }

    public void tutorialCompleteAppsflyer(String data, int type) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("data", data);
        values.put("type", type);
        AppsFlyerLib.getInstance().trackEvent(this, "tutorial_completion", values);
    }

    /**
     * The event name is the caller's key, and uid and data go along as event values.
     */
    public void recordAppsflyer(String uid, String key, String data) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("uid", uid);
        values.put("data", data);
        AppsFlyerLib.getInstance().trackEvent(this, key, values);
    }

    public void initFBSDK() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public void appLaunchGoogleConversion(String cid, String ctx) {
        // Reported with value "0" and with the repeat flag set to false.
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), cid, ctx, "0", false);
    }

    public void appLaunchFirebaseLogEvent(String name) {
        // Logged with no parameters.
        FirebaseAnalytics.getInstance(this).logEvent(name, null);
    }

    // Play Games.

    private void startGamesScreen(Intent intent) {
        // On a device with no activity for the intent, only a warning is logged. RC_GAMES has no
        // branch of its own in onActivityResult.
        try {
            startActivityForResult(intent, RC_GAMES);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no Play Games screen", e);
        }
    }

    public void openLeaderBoards() {
        startGamesScreen(GamesClient.getClient(this).getAllLeaderboardsIntent());
    }

    public void openAchievements() {
        startGamesScreen(GamesClient.getClient(this).getAchievementsIntent());
    }

    public void submitScore(int score) {
        // Submits the score to LEADERBOARD_ID.
        GamesClient.getClient(this).submitScore(LEADERBOARD_ID, score);
    }

    public void unlockAchievements(String achievements) {
        GamesClient.getClient(this).unlock(achievements);
    }

    // App data.

    /** Deletes the app's data: databases, shared preferences, files and cache. */
    public void clearApplicationData() {
        // Databases are deleted through the framework first. Each preferences file is then cleared
        // and committed synchronously, so the in-memory copies Android caches are emptied as well.
        // Deleting only the xml files would leave those cached values for a later edit to write
        // back.
        for (String db : databaseList()) {
            deleteDatabase(db);
        }
        File prefsDir = new File(getApplicationInfo().dataDir, "shared_prefs");
        String[] prefFiles = prefsDir.list();
        if (prefFiles != null) {
            for (String file : prefFiles) {
                if (file.endsWith(".xml")) {
                    // The file name minus its four-character ".xml" ending gives the preferences
                    // name, for example "game_prefs.xml" becomes "game_prefs".
                    getSharedPreferences(file.substring(0, file.length() - 4), Context.MODE_PRIVATE)
                            .edit().clear().commit();
                }
            }
        }
        // Only the contents are removed; the shared_prefs, files and cache directories themselves
        // remain.
        deleteContents(prefsDir);
        deleteContents(getFilesDir());
        deleteContents(getCacheDir());
    }

    /**
     * Depth first: a directory is emptied before its own delete, because File.delete fails on a
     * directory that is not empty. A null listing, for a missing or unreadable directory, deletes
     * nothing, and a failed delete is ignored.
     */
    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    // Picture pickers: the picture is saved under the game's SD card path and the game is told.

    public void showPicturePicker1(int uid, int idx) {
        // Remembers which slot the picture is for before the gallery opens; the result comes back
        // to onPictureResult under RC_PICK_GALLERY.
        mPhotoUid = uid;
        mPhotoIdx = idx;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, RC_PICK_GALLERY);
    }

    public void showPicturePicker2(int uid, int idx) {
        mPhotoUid = uid;
        mPhotoIdx = idx;
        // Without an output uri the camera returns only a small thumbnail as the "data" extra,
        // which onPictureResult compresses.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), RC_PICK_CAMERA);
    }

    private void onPictureResult(int requestCode, int resultCode, Intent data) {
        // A cancel sends no notification to the game at all.
        if (resultCode != RESULT_OK || data == null) {
            Log.d(TAG, "picture picker cancelled");
            return;
        }
        // Falls back to the app's private files directory when no SD card path is known. For
        // example, uid 12 and idx 3 give "12_3.jpg", which replaces an earlier picture for the
        // same slot.
        String dir = CppCallJava.getSDcardPath();
        if (TextUtils.isEmpty(dir)) {
            dir = getFilesDir().getAbsolutePath();
        }
        File file = new File(dir, mPhotoUid + "_" + mPhotoIdx + ".jpg");
        try {
            // The streams close in finally blocks. Any failure while copying, compressing or
            // building the json lands in the catch, which deletes the partial file and sends
            // nothing.
            OutputStream out = new FileOutputStream(file);
            try {
                if (requestCode == RC_PICK_GALLERY) {
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream; the > 0 test also stops on a
                        // zero-length read.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    // Saved as JPEG at quality 90.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } finally {
                out.close();
            }
            // The game is told only after the file is complete and closed.
            JSONObject root = new JSONObject();
            root.put("uid", mPhotoUid);
            root.put("idx", mPhotoIdx);
            root.put("path", file.getAbsolutePath());
            Native.postNotification("onUploadPhoto", root.toString());
        } catch (Exception e) {
            Log.e(TAG, "picture not saved", e);
            file.delete();
        }
    }

    // AR camera.

    public int getARCameraPermission() {
        // Returns 1 when permission is granted. Otherwise it asks on Android 6 (M) and later and
        // returns 0 at once: the user's answer is not the result of this call, so the game has to
        // ask again later. Below M nothing is requested and 0 is returned.
        if (hasPermission(Manifest.permission.CAMERA)) {
            return 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[] { Manifest.permission.CAMERA }, RC_CAMERA_PERMISSION);
        }
        return 0;
    }

    public int getARCameraPermissionWithoutRequest() {
        // The same check, without showing a dialog.
        return hasPermission(Manifest.permission.CAMERA) ? 1 : 0;
    }

    /** Makes that camera view visible and starts its sensor monitor. */
    public void showARCameraView(int tag) {
        Cocos2dxCameraHelper.setCameraVisible(tag, true);
        Cocos2dxCameraHelper.startMonitor(tag);
    }
}
