/*
 * Builds the SmartFoxServer object of device facts that goes with the login, one UTF string per
 * key.
 */
package org.dalvaria.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.Locale;

public class DeviceUtil {
    /** The device's model, OS version, language, app version and android id, for the login. */
    public static ISFSObject getDeviceInfo(Context context) {
        ISFSObject info = new SFSObject();
        info.putUtfString("model", Build.MODEL);
        info.putUtfString("os_version", Build.VERSION.RELEASE);
        // Only the language code, e.g. "en", without the country.
        info.putUtfString("language", Locale.getDefault().getLanguage());
        // Falls back to an empty string when the package lookup fails; the stack trace is printed
        // and the remaining keys are still filled.
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info.putUtfString("app_version", appVersion);
        info.putUtfString("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return info;
    }
}
