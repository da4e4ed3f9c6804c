/*
 * Static helpers that reach Android services: they read installed packages and the app's signing
 * digest, check connectivity, open store, community and mail screens, resolve redirects, and
 * prepare a storage directory. They also forward sign-in, sharing, analytics and photo requests to
 * the IF activity singleton. Several calls are posted with runOnUiThread, so their try blocks only
 * catch failures in posting. Results go back as strings, booleans or ints, and most methods return
 * fixed fallback values instead of throwing.
 */
package org.cocos2dx.ext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.dalvaria.IF.IF;
import org.dalvaria.util.CommonUtil;
import org.dalvaria.util.GameContext;
import org.json.JSONObject;

public class CppCallJava {

	/**
	 * Returns the labels of installed packages that lack FLAG_SYSTEM, each followed by a
	 * semicolon. Two such apps labelled A and B give A;B; and none gives an empty string.
	 */
	public static String getUserApkNames() {
		PackageManager pm = IF.getInstance().getPackageManager();
		List<PackageInfo> packInfos = pm
				.getInstalledPackages(0);
		String apkNames = "";
		for (PackageInfo packInfo : packInfos) {
			// 获得安装于手机上的应用的信息
			int flags = packInfo.applicationInfo.flags;
			if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apkNames += packInfo.applicationInfo.loadLabel(
						pm).toString() + ";";
			}
		}

		return apkNames;

	}

	/**
	 * Hashes the single signing certificate with SHA-1 and returns it as uppercase hex pairs
	 * joined by colons, so 20 bytes give 59 characters. Zero or several signatures, and lookup
	 * failures, return fixed error strings instead.
	 */
	public static String getKeyStoreMD5()
	{
		String result = "NULL";
		try {
			PackageInfo packageInfo = IF.getInstance().getPackageManager().getPackageInfo(IF.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			if(0 == signatures.length)
			{
				result = "ERROR: NO SIGNATURE.";
			}
			else if(1 < signatures.length)
			{
				result = "ERROR: MULTIPLE SIGNATURES";
			}
			else
			{
				byte[] signature = signatures[0].toByteArray();
				MessageDigest sat = MessageDigest.getInstance("SHA1");
				byte[] digest = sat.digest(signature);

				StringBuilder hexString = new StringBuilder();

				for (int i = 0; i < digest.length; i++) {
					if(0 < i)
					{
						hexString.append(":");
					}

					char highHex =0;
					char lowHex = 0;

					int v = 0;
					// Java bytes are signed, so negative values are shifted into 0..255; a byte of
					// -1 becomes 255 and prints as FF, while 10 prints as 0A.
					if(digest[i] < 0)
					{
						v = 256 + digest[i];
					}
					else
					{
						v = digest[i];
					}

					// v / 16 picks the high nibble digit and v % 16 the low one, so each byte
					// yields exactly two characters.
					highHex = "0123456789ABCDEF".charAt(v / 16);
					lowHex = "0123456789ABCDEF".charAt(v % 16);

					hexString.append(highHex);
					hexString.append(lowHex);

				}

				result = hexString.toString();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			result = "(ERROR: package not found)";
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			result = "(ERROR: SHA1 algorithm not found)";
	}

		return result;

	}


    /**
     * Runs the check on a new thread only when both arguments are non-empty; otherwise nothing
     * happens.
     */
    public static void testNetwork(String strUuid, String strHost) {

        if (!TextUtils.isEmpty(strUuid) && !TextUtils.isEmpty(strHost)) {
            Thread thread = new Thread(new NetworkChecker(strUuid, strHost));
            thread.start();
        }
    }

    /**
     * Same thread launch as testNetwork, but with a null uuid, for callers that name only a host.
     */
    public static void getPingResult(String strHost) {
        if (!TextUtils.isEmpty(strHost)) {
            Thread thread = new Thread(new NetworkChecker(null, strHost));
            thread.start();
        }
    }

    public static void gamescore(String msg) {

        if (!TextUtils.isEmpty(msg)) {
            String theParseObjectId = Settings.System.getString(
                    Jni.getGameActivity().getContentResolver(), "ParseUserInfoObjectId");

            if (TextUtils.isEmpty(theParseObjectId)) {

            }
        }
    }

    /**
     * to go market
     */
    public static void gotoMarket(String url, String urlCDN) {
        // A url ending in .apk, in any case, goes straight to UpdateAndInstall. Otherwise the url
        // is viewed when Google Play services report SUCCESS or urlCDN is not an apk, and only
        // when neither holds is urlCDN installed. For example, a store link with an .apk urlCDN on
        // a device without Play services installs from urlCDN. Every exception is swallowed, so
        // failures are silent.
        try {

            Log.d("debug", url);
            Log.d("debug", urlCDN);
            if (!TextUtils.isEmpty(url)) {
                Uri localUri = Uri.parse(url);
                if (url.toLowerCase().endsWith(".apk")) {
                    UpdateAndInstall install = new UpdateAndInstall();
                    install.start(localUri);
                } else {
                    IF theMainActivity = IF.getInstance();
                    boolean isGooglePlayAvailable;
                    switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(theMainActivity)) {
                        case ConnectionResult.SUCCESS:
                            isGooglePlayAvailable = true;
                            break;
                        default:
                            isGooglePlayAvailable = false;
                    }
                    String theUrlCDN = urlCDN.toLowerCase();
                    if (isGooglePlayAvailable || (!theUrlCDN.endsWith(".apk"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                localUri);
                        GameContext.getActivityInstance().startActivity(intent);
                    } else {
                        UpdateAndInstall install = new UpdateAndInstall();
                        install.start(Uri.parse(urlCDN));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void firstOpenAppsflyer(final String data) {
        try {
          // runOnUiThread runs the work at once when already on the UI thread and otherwise queues
          // it. The surrounding try covers only getting the activity and posting, not errors
          // raised later inside run; the neighbouring forwarding methods follow the same pattern.
          IF.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IF.getInstance().firstOpenAppsflyer(data);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Facebook SDK */

		public static void initFBSDK() {
			try {
				IF.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						IF.getInstance().initFBSDK();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/* Facebook SDK* end */

		/* Google SDK */

   public static void appLaunchGoogleConversion(final String cid, final String ctx) {
       try {
           IF.getInstance().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   IF.getInstance().appLaunchGoogleConversion(cid,ctx);
               }
           });
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   public static void appLaunchFirebaseLogEvent(final String name) {
       try {
           IF.getInstance().runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   IF.getInstance().appLaunchFirebaseLogEvent(name);
               }
           });
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

		/* Google SDK* end */

    public static void tutorialCompleteAppsflyer(final String data, final int type) {
        try {
            IF.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IF.getInstance().tutorialCompleteAppsflyer(data,type);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void recordAppsflyer(final String uid, final String key, final String data) {
        try {

            IF.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IF.getInstance().recordAppsflyer(uid,key,data);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * delete app data
     */
    public static void clearApplicationData() {
        try {
            IF.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IF.getInstance().clearApplicationData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Makes one request without following redirects and returns the first Location header value
     * only for a 302 response. Any other status, a missing header or an IOException returns null.
     * The connect timeout is 3 seconds, and the connection is disconnected in finally whenever it
     * was opened.
     */
    public static String getNewsUrlVerCode(String url) {

        String strLocalUrl = null;
        HttpURLConnection httpConnector = null;
        try {
            URL myurl = new URL(url);
            httpConnector = (HttpURLConnection) myurl
                    .openConnection();

            httpConnector.setInstanceFollowRedirects(false);
            httpConnector.setConnectTimeout(3000);
            httpConnector.connect();

            int status = httpConnector.getResponseCode();

            if (status == HttpURLConnection.HTTP_MOVED_TEMP) {
                Map<String, List<String>> mapHead = httpConnector.getHeaderFields();

                if (mapHead != null && mapHead.containsKey("Location")) {
                    strLocalUrl = mapHead.get("Location").get(0);
                }
            }

        } catch (IOException e) {
        } finally {
            if (httpConnector != null) {
                httpConnector.disconnect();
            }
        }
        return strLocalUrl;
    }

    /**
     * Lobi 공식 커뮤니티 오픈
     */
    private static final String LOBI_GAMEPAGE_ID = "last_empire";
    /**
     * The launch intent serves only as a presence test and is then replaced by the view intent;
     * both URLs carry the same LOBI_GAMEPAGE_ID.
     */
    public static void openLobiOfficialCommunity() {
        // Lobi가 설치 되어있는지 확인
        PackageManager pm = GameContext.getActivityInstance().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("com.kayac.nakamap");
        String url;
        if (intent == null) { // Lobi가 설치되어있지 않을 경우
            url = String.format("https://web.lobi.co/special/community-lp/%s", LOBI_GAMEPAGE_ID);
        } else { // Lobi가 이미 설치되어있는 경우
            url = String.format("lobi://game_community?gameId=%s", LOBI_GAMEPAGE_ID);
        }
        // startActivity
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        GameContext.getActivityInstance().startActivity(intent);
    }

    /**
     * Maps the active network type to mobile for the cellular variants and wifi for Wi-Fi and
     * WiMAX. Any other type, such as Ethernet, or no active network, leaves it as no.
     */
    public static String getNetworkStatus() {
        String ret = "no";

        ConnectivityManager manager = (ConnectivityManager) GameContext.getActivityInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // 메니저를 통해서 실제 네트워크 정보(NetworkInfo)를 추출
        if(manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if(networkinfo != null) {
                switch (networkinfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        ret = "mobile";
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX:
                        ret = "wifi";
                }
            }
        }
        return ret;
    }

    public static void sendMail(final String address, final String title, final String content) {
        // Composes the mail on the UI thread; when no app handles mailto, the exception is dropped
        // and nothing is shown.
        GameContext.getActivityInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try {
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setType("plain/text");
                // 받는사람 주소
                email.setData(Uri.parse("mailto:" + address));
                // 메일 제목
                email.putExtra(Intent.EXTRA_SUBJECT, title);
                // 메일 내용
                email.putExtra(Intent.EXTRA_TEXT, content);
                GameContext.getActivityInstance().startActivity(email);
            } catch (ActivityNotFoundException ex) {
            }
            }
        });
    }

    public static String getPublishRegion() {
        return GameContext.getGamePublisher().getPublishChannel();
    }

    public static boolean isNewInstallDevice() {
        return  CommonUtil.isNewInstallDevice();
    }

    /**
     * Platform 0 returns the Google sign-in info and 1 returns an empty string. Any other code, or
     * an exception thrown for 0, falls through to an empty JSON object, {}.
     */
    public static String getLoginedInfo_Platform(int platform) {
        try {
            if (platform ==  0) {//google
                return IF.getInstance().getGoogleLoginInfo();
            } else if (platform == 1) {
                //qq
                return "";
            }
        } catch (Exception ex) {}
        return new JSONObject().toString();
    }

    /**
     * Unknown codes do nothing; only IllegalStateException is caught, so other exceptions reach
     * the caller.
     */
    public static void login_Platform(int platform) {
        if (platform == 0) {//google
            try {
                IF.getInstance().doGoogleSignIn();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if(platform == 1){//qq
            try{
                IF.getInstance().doTencentQQSignIn();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if(platform == 2){//weibo
            try{
                IF.getInstance().doWeiboSignIn();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void weiBoShare(String text, String imagePath){
        try{
            IF.getInstance().doWeiBoShare(text,imagePath);
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same platform codes and the same catch scope as login_Platform.
     */
    public static void logout_Platform(int platform) {
        if (platform == 0) {//google
            try {
                IF.getInstance().doGoogleSignOut();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if(platform == 1){//qq
            try{
                IF.getInstance().doTencentQQSignOut();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if(platform == 2){//weibo
            try{
                IF.getInstance().doWeiboSignOut();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Only platform 0 is checked; every other code, or an IllegalStateException, yields false.
     */
    public static boolean isAvailable_Platform(int platform) {
        if (platform == 0) {//google
            try {
                return IF.getInstance().isGooglePlayServicesAvailable();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isConnected_Platform(int platform) {
        if (platform == 0) {//google
            try {
                return IF.getInstance().isGoogleSignedIn();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only platform 0 is handled, through IF's WithUIThread sign-in variant; the change-account
     * method below works the same way.
     */
    public static void login_Platform_InChildThread(int platform) {
        if (platform == 0) {//google
            try {
                IF.getInstance().doGoogleSignInWithUIThread();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void login_changeAccount_Platform_InChildThread(int platform) {
        if (platform == 0) {//google
            try {
                IF.getInstance().doGoogleSignInChangeAccountWithUIThread();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Unlike its neighbours this has no try, so any exception from IF propagates to the caller.
     */
    public static boolean isHaveAccountsPermission(int platform) {
        if (platform == 0) {//google
            return IF.getInstance().isHaveGetAccountsPermission();
        }
        return false;
    }

    /**
     * srcCode 0 and 1 choose between the two pickers and pass uid and idx through. Other codes do
     * nothing, and any exception is swallowed.
     */
    public static void onUploadPhoto(int uid,int srcCode, int idx) {
        try{
            if (srcCode == 0) {
                IF.getInstance().showPicturePicker1(uid, idx);
            } else if (srcCode == 1) {
                IF.getInstance().showPicturePicker2(uid, idx);
            }
        } catch (Exception ex) {}
    }

    public static int getARCameraPermission() {
        return IF.getInstance().getARCameraPermission();
    }

    public static int getARCameraPermissionWithoutRequest()
    {
     return IF.getInstance().getARCameraPermissionWithoutRequest();
    }

    /**
     * Returns the SD card root from CommonUtil, or an empty string when no card is available.
     */
    public static String getSDcardRootPath() {
        String path = "";

        if (CommonUtil.isAvaiableSDcard()) {
            path = CommonUtil.getSDcardPath();
        }

        return path;
    }
    /**
     * Builds <sd>/data/data/<package>/head, creating it if needed, and returns it with a trailing
     * separator. If it cannot be created, the SD root with a separator is used instead, and
     * without a card the result is empty.
     */
    public static String getSDcardPath() {

        String path = "";

        if (CommonUtil.isAvaiableSDcard()) {
            path = CommonUtil.getSDcardPath();

            path += File.separator + "data" + File.separator + "data"
                    + File.separator
                    + GameContext.getActivityInstance().getPackageName()
                    + File.separator + "head";
            File dir = new File(path);

            if (dir.exists() && dir.isDirectory()) {
                path = dir.getAbsolutePath() + File.separator;
            } else if (dir.mkdirs()) {
                path = dir.getAbsolutePath() + File.separator;
            } else {
                path = CommonUtil.getSDcardPath() + File.separator;
            }

            // Makes sure a .nomedia entry exists under the chosen directory, creating it with
            // mkdirs when no such directory exists; the result of mkdirs is ignored.
            File nomedia = new File(path + File.separator + ".nomedia");

            if (nomedia.exists() && nomedia.isDirectory()) {

            } else {
                nomedia.mkdirs();
            }
        }

        return path;
    }


}
