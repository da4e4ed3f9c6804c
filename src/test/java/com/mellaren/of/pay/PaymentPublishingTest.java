/*
 * Calls the game's Java entry points as the C++ side does, through Jni, CppCallJava and
 * GamePublisher, with a fresh EmpireActivity for each test, and checks what follows: dialogs,
 * logs, started activities, download requests, toasts and calls recorded in EngineRecord. setUp
 * clears EngineRecord and PlatformPay.last_product_id, both static, so one test's results don't
 * leak into the next. Work posted to the main looper is run with idle(), while results from
 * background threads are awaited by polling EngineRecord. Several checks read ShadowLog by tag, so
 * logs are cleared before steps whose lack of output is asserted.
 */
package com.mellaren.of.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.dalrafen.zgirls4.gp.R;
import com.mellaren.of.jni.Jni;
import com.mellaren.of.kings.EmpireActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.cocos2dx.ext.CppCallJava;
import org.cocos2dx.ext.GamePublisher;
import org.cocos2dx.ext.UpdateAndInstall;
import org.dalvaria.host.EngineRecord;
import org.dalvaria.stac.empire.pay.PayItemData;
import org.dalvaria.util.CommonUtil;
import org.dalvaria.util.GameContext;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The payment, publishing, market and device calls, made as the C++ side makes them. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPublishingTest {
    /**
     * A priced item: id 9001, product gold_1, 4.99 dollars, 100 gold; the Alipay order below is
     * built from these fields.
     */
    private static final String ITEM =
            "{\"id\":\"9001\",\"product_id\":\"gold_1\",\"dollar\":\"4.99\",\"gold_doller\":\"100\"}";

    private EmpireActivity activity;

    @Before
    public void start() {
        // Static state shared across tests; both are reset so every assertion sees only this
        // test's calls.
        EngineRecord.clear();
        PlatformPay.last_product_id = null;
        // setup() drives the activity through create, start and resume before each test.
        activity = Robolectric.buildActivity(EmpireActivity.class).setup().get();
    }

    private static void idle() {
        // Runs everything queued on the main looper, where dialogs, toasts and UI-thread work
        // land.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when any log under tag contains part; null messages are skipped. For example
     * logged("debug", "partner=") finds the Alipay order line.
     */
    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private AlertDialog openPayDialog(String json) {
        // The dialog is only expected after the looper is idled, then taken as the latest one and
        // checked to be showing.
        Jni.payPal(json, "u1");
        idle();
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        return dlg;
    }

    /** Waits (bounded) for a notification the game receives from a background thread. */
    private static JSONObject awaitNotification(String name) throws Exception {
        // Polls up to 100 times at 50 ms, about 5 seconds, for a postNotification call whose
        // second argument is the name; its third argument is the JSON payload.
        for (int i = 0; i < 100; i++) {
            for (Object[] call : EngineRecord.calls("postNotification")) {
                if (name.equals(call[1])) {
                    return new JSONObject((String) call[2]);
                }
            }
            Thread.sleep(50);
        }
        // Fails the test instead of hanging when the background thread never reports.
        throw new AssertionError("no notification " + name);
    }

    @Test
    public void payPalDialogAlipayBuildsOrderSignedOnlyWithMerchantKey() throws Exception {
        AlertDialog dlg = openPayDialog(ITEM);
        assertEquals("Payment type select", shadowOf(dlg).getTitle().toString());
        assertEquals("Cancel", dlg.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertNotNull(dlg.findViewById(R.id.imagePaypal));

        // Choosing Alipay closes the dialog and records gold_1 as the last product.
        dlg.findViewById(R.id.imageAlipay).performClick();
        assertFalse(dlg.isShowing());
        assertEquals("gold_1", PlatformPay.last_product_id);
        String order = null;
        // Every debug line starting with partner= overwrites order, so the last one is kept.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("debug")) {
            if (item.msg.startsWith("partner=")) {
                order = item.msg;
            }
        }
        assertNotNull(order);
        // total_fee 35.92 equals 4.99 × 7.2 = 35.928 with the third decimal dropped, the same
        // ratio getPaidAmount shows for CNY below (10 → 72); the body carries the gold count 100.
        assertTrue(order, order.contains("&subject=\"钻石\"&body=\"钻石100\"&total_fee=\"35.92\""));
        // out_trade_no is "Alipay", then 17 digits, then the product id.
        assertTrue(order, order.matches(".*out_trade_no=\"Alipay\\d{17}gold_1\".*"));

        // No merchant key is shipped: signing throws, so the click's catch drops the order.
        try {
            // With no private key stored, sign must throw IllegalStateException.
            PayAlipay.sign(order);
            fail("signed without a merchant key");
        } catch (IllegalStateException expected) {
        }
        // A new 1024-bit RSA pair: the private half is stored Base64 under the settings sign
        // reads, the public half verifies its output.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        // commit() writes at once, so the next sign call already sees the key.
        activity.getSharedPreferences(PayAlipay.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(PayAlipay.KEY_RSA_PRIVATE,
                        Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP))
                .commit();
        // The signature must verify as SHA1withRSA over the UTF-8 order bytes, matching the RSA
        // sign_type reported below.
        java.security.Signature check = java.security.Signature.getInstance("SHA1withRSA");
        check.initVerify(keys.getPublic());
        check.update(order.getBytes("UTF-8"));
        assertTrue(check.verify(Base64.decode(PayAlipay.sign(order), Base64.DEFAULT)));
        assertEquals("sign_type=\"RSA\"", PayAlipay.getSignType());

        // "dollar" missing: the Alipay branch ends in its catch before the order is built.
        ShadowLog.clear();
        // With logs cleared, any partner= line found now could only come from this click.
        openPayDialog("{\"product_id\":\"gold_2\"}").findViewById(R.id.imageAlipay).performClick();
        assertFalse(logged("debug", "partner="));
    }

    @Test
    public void payPalDialogPayPalPaysThroughPlatformPayUnlessProductIdMissing() {
        // The PayPal image hands gold_1 to PlatformPay, which logs under IPlatformPay.
        openPayDialog(ITEM).findViewById(R.id.imagePaypal).performClick();
        assertEquals("gold_1", PlatformPay.last_product_id);
        assertTrue(logged("IPlatformPay", "IPlatformPay.PlatformPay.pay"));

        ShadowLog.clear();
        // Reset so that a null afterwards shows this click set nothing.
        PlatformPay.last_product_id = null;
        // Without product_id PlatformPay is never reached, and the missing key is logged under
        // debug.
        openPayDialog("{\"id\":\"9001\",\"dollar\":\"4.99\",\"gold_doller\":\"100\"}")
                .findViewById(R.id.imagePaypal).performClick();
        assertNull(PlatformPay.last_product_id);
        assertTrue(ShadowLog.getLogsForTag("IPlatformPay").isEmpty());
        assertTrue(logged("debug", "product_id"));
    }

    @Test
    public void queryHistoryPurchaseRunsOnUiThread() throws Exception {
        // The direct calls on the test thread must not log finish either before the looper runs.
        Jni.trackEvent("evt", "v");
        GamePublisher.queryHistoryPurchase();
        // The C++ side calls from the engine's thread; the query waits for the UI thread.
        Thread engine = new Thread(new Runnable() {
            @Override
            public void run() {
                Jni.queryHistoryPurchase();
            }
        });
        engine.start();
        // The join is capped at 5 seconds so a stuck call cannot hang the test.
        engine.join(5000);
        // However long the engine thread ran, nothing finishes before the main looper is idled.
        assertFalse(logged("Zgirls4", "finish"));
        idle();
        assertTrue(logged("Zgirls4", "Zgirls4 queryPurchaseOrder finish"));
    }

    @Test
    public void gamePublisherCallsAndBadPaymentFails() {
        // The publish region reported for this build is market_global.
        assertEquals("market_global", CppCallJava.getPublishRegion());
        GamePublisher.doLogin();
        GamePublisher.onConsumeCallback("o1", 1);
        GamePublisher.triggerEventLoginComplete("u1", "name", "5");
        // With a parseable price and a whole gold count neither call reports a payment failure.
        GamePublisher.doPay("u1", 3, 1000, "9006", "4.99", "100", "");
        GamePublisher.doPayTencent("it1", "u1", 3, 1000, "9006", "4.99", "100", "");
        idle();
        assertTrue(EngineRecord.calls("nativeAndroidPaymentFail").isEmpty());

        // A price that is not a number, and a gold count of 1.5, each cause one
        // nativeAndroidPaymentFail, two in total.
        GamePublisher.doPay("u1", 3, 1000, "9006", "not a price", "100", "");
        GamePublisher.doPayTencent("it1", "u1", 3, 1000, "9006", "4.99", "1.5", "");
        idle();
        assertEquals(2, EngineRecord.calls("nativeAndroidPaymentFail").size());

        GamePublisher.triggerEventCompletedRegistration("u1", "name");
        assertTrue(logged("FacebookStandIn", "logEvent fb_mobile_complete_registration"));
        ShadowLog.clear();
        // A purchase is logged under both tags in USD, with the price as revenue and the product
        // as content id.
        GamePublisher.triggerEventPurchase("4.99", "gold_1", "o1", "u1");
        assertTrue(logged("FacebookStandIn", "logPurchase 4.99 USD"));
        assertTrue(logged("AppsFlyerStandIn", "af_purchase"));
        assertTrue(logged("AppsFlyerStandIn", "af_content_id=gold_1"));
        assertTrue(logged("AppsFlyerStandIn", "af_currency=USD"));
        assertTrue(logged("AppsFlyerStandIn", "af_revenue=4.99"));

        // showMessage is posted to the main looper, so the toast only exists after idle.
        GameContext.getGamePublisher().showMessage("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payItemDataTextsAndPaidAmount() {
        PayItemData item = new PayItemData();
        item.setUid("u1");
        item.setServer(3);
        item.setExchangeId("9001");
        item.setTime(1000);
        item.setGold(100);
        // Gold 100 gives "100钻石" and "100Diamond"; exchange id 9007 switches both to the
        // monthly-card texts.
        assertEquals("100钻石", item.getDescription());
        assertEquals("100Diamond", item.getProductNameEn());
        // The simple order id joins uid, server, exchange id and time with underscores:
        // u1_3_9001_1000.
        assertEquals("u1_3_9001_1000", item.getSimpleOrderId());
        item.setExchangeId("9007");
        assertEquals("月卡", item.getDescription());
        assertEquals("MonthlyCard", item.getProductNameEn());
        // An explicit description overrides both the description and the English name.
        item.setDescription("Pack");
        assertEquals("Pack", item.getDescription());
        assertEquals("Pack", item.getProductNameEn());

        // CNY is multiplied by 7.2 (10 → 72); an unknown currency returns the amount unchanged.
        assertEquals(72f, CommonUtil.getPaidAmount("CNY", 10f), 0.001f);
        assertEquals(10f, CommonUtil.getPaidAmount("XXX", 10f), 0f);
    }

    @Test
    public void apkNamesAndKeyStoreFingerprint() {
        PackageManager pm = activity.getPackageManager();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.nonLocalizedLabel = "Other Game";
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.nonLocalizedLabel = "System App";
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // One plain package and one with FLAG_SYSTEM: only the plain label is listed, followed by
        // a semicolon.
        shadowOf(pm).installPackage(other);
        shadowOf(pm).installPackage(system);
        String names = CppCallJava.getUserApkNames();
        assertTrue(names, names.contains("Other Game;"));
        assertFalse(names, names.contains("System App"));

        // The signatures on the app's own package info are swapped in place to reach each outcome:
        // none, one, more than one.
        PackageInfo own = shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName());
        own.signatures = new Signature[0];
        assertEquals("ERROR: NO SIGNATURE.", CppCallJava.getKeyStoreMD5());
        own.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        // One signature gives colon-separated upper-case hex pairs.
        assertEquals("70:37:80:71:98:C2:2A:7D:2B:08:07:37:1D:76:37:79:A8:4F:DF:CF",
                CppCallJava.getKeyStoreMD5());
        own.signatures = new Signature[] {new Signature(new byte[] {1}), new Signature(new byte[] {2})};
        assertEquals("ERROR: MULTIPLE SIGNATURES", CppCallJava.getKeyStoreMD5());
    }

    @Test
    public void networkCheckReachesTheGame() throws Exception {
        // A listening socket on a free port lets the connect succeed; after it is closed the same
        // port refuses.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int open = server.getLocalPort();
        // testNetwork reports back from a background thread with the given uuid, success and
        // elapsed time.
        CppCallJava.testNetwork("uuid-1", "127.0.0.1:" + open);
        JSONObject ok = awaitNotification("testNetwork");
        assertEquals("uuid-1", ok.getString("uuid"));
        assertTrue(ok.getBoolean("success"));
        assertTrue(ok.getLong("time") >= 0);
        server.close();

        // getPingResult on the closed port reports no uuid, success false and time -1.
        CppCallJava.getPingResult("127.0.0.1:" + open);
        JSONObject closed = awaitNotification("getPingResult");
        assertFalse(closed.has("uuid"));
        assertFalse(closed.getBoolean("success"));
        assertEquals(-1, closed.getLong("time"));
    }

    @Test
    public void gotoMarketDownloadsApkOrOpensView() {
        // Mounted storage lets gotoMarket queue downloads through DownloadManager.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // An apk URL with an empty CDN argument is queued as one download, and theDownId holds
        // that request's id.
        CppCallJava.gotoMarket("http://127.0.0.1/new.apk", "");
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://127.0.0.1/new.apk",
                shadowOf(shadowOf(dm).getRequest(UpdateAndInstall.theDownId)).getUri().toString());

        // No Play services and an apk on the CDN: the CDN apk is downloaded.
        CppCallJava.gotoMarket("market://details?id=x", "http://127.0.0.1/cdn.APK");
        // A second request, for the CDN URL; the upper-case .APK suffix still counts, and no
        // activity is started.
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // Once com.google.android.gms is installed the market URL is opened with ACTION_VIEW
        // instead.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        shadowOf(activity.getPackageManager()).installPackage(gms);
        CppCallJava.gotoMarket("market://details?id=x", "http://127.0.0.1/cdn.apk");
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=x", view.getDataString());
    }

    @Test
    public void newsUrlVerCodeIsTheRedirectLocation() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /moved answers 302 with a Location header, and the value returned is that header.
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/news/v42");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        // /plain answers 200 with no redirect, so the result is null.
        server.createContext("/plain", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("http://127.0.0.1/news/v42", CppCallJava.getNewsUrlVerCode(base + "/moved"));
            assertNull(CppCallJava.getNewsUrlVerCode(base + "/plain"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void lobiMailAndNetworkStatus() {
        // Without the community app installed its web page is opened.
        CppCallJava.openLobiOfficialCommunity();
        assertEquals("https://web.lobi.co/special/community-lp/last_empire",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        ResolveInfo lobi = new ResolveInfo();
        lobi.activityInfo = new ActivityInfo();
        lobi.activityInfo.packageName = "com.kayac.nakamap";
        lobi.activityInfo.name = "com.kayac.nakamap.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.kayac.nakamap"), lobi);
        CppCallJava.openLobiOfficialCommunity();
        assertEquals("lobi://game_community?gameId=last_empire",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // sendMail runs on the main looper, so idle comes before reading the started activity.
        CppCallJava.sendMail("help@example.com", "Title", "Body");
        idle();
        Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));

        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network type maps to "wifi" or "mobile", and no active network gives "no".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", CppCallJava.getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("mobile", CppCallJava.getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("no", CppCallJava.getNetworkStatus());
    }

    @Test
    public void newInstallAndSdcardPaths() {
        // A fresh install answers true on each of two calls.
        assertTrue(CppCallJava.isNewInstallDevice());
        assertTrue(CppCallJava.isNewInstallDevice());

        // With mounted storage the root is the external storage directory, and the head path under
        // it is created together with a .nomedia file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = CppCallJava.getSDcardRootPath();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), root);
        String head = CppCallJava.getSDcardPath();
        assertEquals(root + "/data/data/" + activity.getPackageName() + "/head/", head);
        assertTrue(new File(head).isDirectory());
        assertTrue(new File(head, ".nomedia").exists());

        // Removed storage gives an empty head path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", CppCallJava.getSDcardPath());
    }
}
