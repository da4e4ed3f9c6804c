/*
 * Tests the Java entry points the C++ game calls through CppCallJava, MyGooglePlusUtil and
 * NotifyUtil, run against a started EmpireActivity. setUp clears EngineRecord, resets
 * WeiboHelper's saved instance, creates FirebaseInitProvider and builds the activity. Many flows
 * start an activity for a result; nextForResult takes it and checks its request code, and answer
 * feeds a result back and idles the looper. The outcome then reaches the game as a recorded
 * postNotification, read with lastPosted. Calls into outside SDKs are checked by their log lines
 * through logged.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.gms.games.GamesClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.pay.PayUnused;
import com.mellaren.of.util.NotifyUtil;
import com.mellaren.of.util.MyGooglePlusUtil;
import com.mellaren.of.weibo.WeiboHelper;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.ext.CppCallJava;
import org.cocos2dx.ext.Jni;
import org.cocos2dx.ext.UpdateAndInstall;
import org.dalvaria.host.EngineRecord;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The JNI entry points the C++ game calls, run on the started EmpireActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ActivityController<EmpireActivity> controller;
    private EmpireActivity activity;

    @Before
    public void setUp() throws Exception {
        EngineRecord.clear();
        // WeiboHelper keeps the first Context of the process; each test starts a new activity.
        Field helper = WeiboHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        // Android creates the manifest's providers at the app's start; Robolectric leaves it to the run.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        controller = Robolectric.buildActivity(EmpireActivity.class).setup();
        activity = controller.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IntentForResult nextForResult(int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void answer(IntentForResult started, int resultCode, Intent data) {
        // The result is delivered for the same intent that was started; idling afterwards lets any
        // posted follow-up reach EngineRecord.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    private JSONObject lastPosted(String name) throws Exception {
        List<Object[]> calls = EngineRecord.calls("postNotification");
        // Scans from the newest call, so repeated notifications yield the latest one; null if the
        // name was never posted.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[1].equals(name)) {
                return new JSONObject((String) calls.get(i)[2]);
            }
        }
        return null;
    }

    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches a substring of the message, not the whole line.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startHandsInAppPartsAndEngine() {
        assertSame(activity, IF.getInstance());
        assertSame(activity, Jni.getGameActivity());
        assertTrue(IF.LIB_LOADED);
        assertEquals("market_global", CppCallJava.getPublishRegion());
        // No payment channel is set up, so the payment object is PayUnused.
        assertTrue(activity.m_payment instanceof PayUnused);
        assertEquals(activity.getFrameLayout(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Only has to complete without throwing; nothing is recorded for it.
        CppCallJava.gamescore("1200");
    }

    @Test
    public void googleSignInThroughAccountChooser() throws Exception {
        // Platform 0 counts as available only once the Play services package is installed, and the
        // accounts check only once GET_ACCOUNTS is granted.
        assertFalse(CppCallJava.isAvailable_Platform(0));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        assertTrue(CppCallJava.isAvailable_Platform(0));
        assertFalse(CppCallJava.isHaveAccountsPermission(0));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        assertTrue(CppCallJava.isHaveAccountsPermission(0));

        CppCallJava.login_Platform(0);
        IntentForResult chooser = nextForResult(IF.RC_GOOGLE_ACCOUNT);
        // The chooser is limited to the "com.google" account type.
        assertArrayEquals(new String[] { "com.google" }, chooser.intent.getStringArrayExtra("allowableAccountTypes"));
        answer(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "kim@example.com"));
        // The chosen account name comes back as the userId of the success notice and of
        // getLoginedInfo_Platform.
        JSONObject posted = lastPosted("onResponsed3rdPlatform");
        assertEquals("login_success_google", posted.getString("msgId"));
        assertEquals("google", posted.getString("platform"));
        assertEquals("kim@example.com", posted.getString("userId"));
        assertTrue(CppCallJava.isConnected_Platform(0));
        assertEquals("kim@example.com", new JSONObject(CppCallJava.getLoginedInfo_Platform(0)).getString("userId"));

        // The child-thread variant posts the chooser, so the looper must run before the request
        // can be seen; cancelling posts a failure notice.
        CppCallJava.login_changeAccount_Platform_InChildThread(0);
        idle();
        answer(nextForResult(IF.RC_GOOGLE_ACCOUNT), Activity.RESULT_CANCELED, null);
        assertEquals("login_failed_google", lastPosted("onResponsed3rdPlatform").getString("msgId"));

        CppCallJava.logout_Platform(0);
        assertFalse(CppCallJava.isConnected_Platform(0));
        // After logout, the platform reports not connected and a new login opens the chooser
        // again.
        CppCallJava.login_Platform_InChildThread(0);
        idle();
        nextForResult(IF.RC_GOOGLE_ACCOUNT);
    }

    @Test
    public void qqSignInCompletesOrCancelsThroughActivityResult() throws Exception {
        CppCallJava.login_Platform(1);
        IntentForResult login = nextForResult(Tencent.REQUEST_LOGIN);
        assertEquals(Tencent.ACTION_LOGIN, login.intent.getAction());
        // The "openid" extra becomes the userId in the success notice.
        answer(login, Activity.RESULT_OK, new Intent().putExtra("openid", "qq-42").putExtra("access_token", "t1"));
        JSONObject posted = lastPosted("onResponsed3rdPlatform");
        assertEquals("login_success_qq", posted.getString("msgId"));
        assertEquals("qq", posted.getString("platform"));
        assertEquals("qq-42", posted.getString("userId"));

        CppCallJava.login_Platform(1);
        answer(nextForResult(Tencent.REQUEST_LOGIN), Activity.RESULT_CANCELED, null);
        assertEquals("login_failed_qq", lastPosted("onResponsed3rdPlatform").getString("msgId"));
        CppCallJava.logout_Platform(1);
        // Logout only shows up as a logged "logout" line.
        assertTrue(logged("QQStandIn", "logout"));
    }

    @Test
    public void weiboSsoKeepsTokenAndLogoutClearsIt() throws Exception {
        CppCallJava.login_Platform(2);
        IntentForResult sso = nextForResult(SsoHandler.REQUEST_CODE_SSO_AUTH);
        assertEquals(SsoHandler.ACTION_SSO, sso.intent.getAction());
        answer(sso, Activity.RESULT_OK, new Intent().putExtra("uid", "wb-7").putExtra("access_token", "wt")
                .putExtra("expires_in", "3600").putExtra("userName", "Lin"));
        // A successful sign-in posts exactly two notices: success and loading, the latter with uid
        // and user name.
        assertEquals(2, EngineRecord.calls("postNotification").size());
        assertEquals("login_success_weibo", lastPosted("onResponsed3rdPlatform").getString("msgId"));
        JSONObject loading = lastPosted("onResponsed3rdPlatformLoading");
        assertEquals("wb-7", loading.getString("userId"));
        assertEquals("Lin", loading.getString("userName"));
        // The access token is kept in the "com_weibo_sdk_android" preferences; logout removes it.
        assertEquals("wt", activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE)
                .getString("access_token", null));

        CppCallJava.logout_Platform(2);
        assertNull(activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE)
                .getString("access_token", null));
    }

    @Test
    public void weiboShareSendsAndResponseReachesHandler() throws Exception {
        File image = new File(activity.getCacheDir(), "share.png");
        FileOutputStream out = new FileOutputStream(image);
        // A small PNG is written first so the share has a real image file to send.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        CppCallJava.weiBoShare("my city", image.getPath());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiboShareSDK.ACTION_SHARE, share.getAction());

        // The share response arrives as a new intent with error code 0, which the helper logs as
        // success.
        controller.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, 0));
        assertTrue(logged(WeiboHelper.TAG, "weibo share ERR_OK"));
    }

    @Test
    public void analyticsCallsReachTheirSdks() {
        CppCallJava.firstOpenAppsflyer("d1");
        CppCallJava.tutorialCompleteAppsflyer("d2", 3);
        CppCallJava.recordAppsflyer("u9", "level_up", "d3");
        CppCallJava.initFBSDK();
        CppCallJava.appLaunchGoogleConversion("AW-1", "launch");
        CppCallJava.appLaunchFirebaseLogEvent("app_launch");
        // Some of these calls run through the looper, so it is idled before the logs are checked.
        idle();
        assertTrue(logged("AppsFlyerStandIn", "trackEvent first_open"));
        assertTrue(logged("AppsFlyerStandIn", "trackEvent tutorial_completion"));
        assertTrue(logged("AppsFlyerStandIn", "trackEvent level_up"));
        assertTrue(logged("FacebookStandIn", "sdkInitialize"));
        assertTrue(logged("ConversionTrackingStandIn", "conversion AW-1 label launch"));
        assertTrue(logged("FirebaseAnalyticsStandIn", "logEvent app_launch"));
    }

    @Test
    public void clearApplicationDataDeletesFilesPrefsAndDatabases() throws Exception {
        File file = new File(activity.getFilesDir(), "save.dat");
        assertTrue(file.createNewFile());
        assertTrue(new File(activity.getCacheDir(), "tmp").createNewFile());
        activity.getSharedPreferences("game_prefs", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        activity.openOrCreateDatabase("chat.db", Context.MODE_PRIVATE, null).close();

        // After this and an idle, files, cache entries, preferences and databases are all gone.
        CppCallJava.clearApplicationData();
        idle();
        assertFalse(file.exists());
        assertEquals(0, activity.getCacheDir().list().length);
        assertNull(activity.getSharedPreferences("game_prefs", Context.MODE_PRIVATE).getString("k", null));
        assertEquals(0, activity.databaseList().length);
    }

    @Test
    public void uploadPhotoSavesPictureUnderSdPathAndTellsGame() throws Exception {
        // Saving the picture needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
        // A second argument of 0 opens the gallery; the picked content URI's bytes are copied to a
        // file under the SD card path, given in the notice.
        CppCallJava.onUploadPhoto(7, 0, 2);
        IntentForResult gallery = nextForResult(IF.RC_PICK_GALLERY);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        answer(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        JSONObject posted = lastPosted("onUploadPhoto");
        File saved = new File(posted.getString("path"));
        assertTrue(saved.getPath().startsWith(CppCallJava.getSDcardPath()));
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(saved.toPath()));

        // A second argument of 1 opens the camera; the returned thumbnail is written out, and the
        // third argument comes back as idx.
        CppCallJava.onUploadPhoto(7, 1, 3);
        IntentForResult camera = nextForResult(IF.RC_PICK_CAMERA);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        answer(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        posted = lastPosted("onUploadPhoto");
        assertEquals(3, posted.getInt("idx"));
        assertTrue(new File(posted.getString("path")).length() > 0);
    }

    @Test
    public void arCameraPermissionAsksOnlyWhenAllowed() {
        // Without a request the answer is 0 and nothing is asked; the requesting call also returns
        // 0 but asks for CAMERA, and both return 1 once it is granted.
        assertEquals(0, CppCallJava.getARCameraPermissionWithoutRequest());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, CppCallJava.getARCameraPermission());
        assertArrayEquals(new String[] { Manifest.permission.CAMERA },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(1, CppCallJava.getARCameraPermission());
        assertEquals(1, CppCallJava.getARCameraPermissionWithoutRequest());
    }

    @Test
    public void playGamesScreensAndScores() {
        MyGooglePlusUtil.openLeaderBoards();
        // Leaderboards and achievements both open screens with the RC_GAMES request code.
        assertEquals(GamesClient.ACTION_SHOW_LEADERBOARDS, nextForResult(IF.RC_GAMES).intent.getAction());
        MyGooglePlusUtil.openAchievements();
        assertEquals(GamesClient.ACTION_SHOW_ACHIEVEMENTS, nextForResult(IF.RC_GAMES).intent.getAction());
        MyGooglePlusUtil.submitScore(1200);
        MyGooglePlusUtil.unlockAchievements("ach_first_win");
        // Scores go to "leaderboard_main"; both calls are only seen in the log.
        assertTrue(logged("PlayGamesStandIn", "submitScore leaderboard_main 1200"));
        assertTrue(logged("PlayGamesStandIn", "unlock ach_first_win"));
    }

    @Test
    public void updateDownloadCompleteStartsInstall() {
        // The download observer has to be registered at start for completed updates to be noticed.
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(UpdateAndInstall.CONTENT_URI)
                .contains(UpdateAndInstall.downloadObserver));
        CppCallJava.gotoMarket("http://127.0.0.1/game_new_version.apk", "");
        long id = UpdateAndInstall.theDownId;
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download started by gotoMarket is marked successful before its completion broadcast
        // is sent.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Completion opens the APK with the package-archive type and then kills the app's own
        // process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void fcmTokenReachesGameRightAfterStart() {
        NotifyUtil.getFCMParseId();
        List<Object[]> calls = EngineRecord.calls("nativeSetParseRegisterId");
        // The token goes to the game through a single call, and it equals the Firebase instance
        // token.
        assertEquals(1, calls.size());
        assertNotNull(calls.get(0)[1]);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), calls.get(0)[1]);
        // A new token starts the app's token-refresh service, as the push SDK does.
        Intent refresh = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("com.google.firebase.INSTANCE_ID_EVENT", refresh.getAction());
        assertEquals(activity.getPackageName(), refresh.getPackage());
    }
}
