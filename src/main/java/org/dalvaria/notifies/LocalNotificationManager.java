/*
 * Turns a notification intent into a posted system notification. fireNotificationNew reads the
 * title, text, icon, badge count, sound and tap action from the intent's extras, plus an optional
 * LocalNotificationStylePojo from its NOTIFY_POJO bundle. It then picks the notification id,
 * creates a channel per sound on Android 8 and later, and posts through NotificationManager.
 * loadBitmap fetches the pictures a big-picture style names. Ids come from a static counter shared
 * by every instance unless the style supplies its own.
 */
package org.dalvaria.notifies;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Builds and shows a notification from the extras of a notification intent (NOTIF_TITLE,
 * NOTIF_BODY, NOTIF_TICKER, NOTIF_ICON_RESOURCE, NOTIF_NUM_ANNOT, NOTIF_SOUND_KEY,
 * NOTIF_HAS_ACTION, NOTIFY_POJO).
 */
public class LocalNotificationManager {
    private static final String TAG = "LocalNotificationManager";
    /**
     * Base channel id. Each distinct sound gets its own channel, because a channel's sound cannot
     * be changed once it has been created.
     */
    private static final String CHANNEL_ID = "game_push";
    public static final String STYLE_BIGPICTURE = "NOTIFICATION_STYLE_BIGPICTURESTYLE";
    /**
     * Extra holding the activity class that tapping the notification opens.
     */
    public static final String MAIN_ACTIVITY_KEY = "com.mellaren.of.mainActivityClassNameKey";

    /**
     * Seconds since the epoch modulo 100000, times 1000. For example 1234567 seconds gives 34567,
     * so the counter starts at 34567000, and each process start begins at a point set by the
     * clock. The largest start, 99999000, fits in an int.
     */
    private static int sNextId = (int) (System.currentTimeMillis() / 1000 % 100000) * 1000;

    private Context mContext;

    public LocalNotificationManager(Context context) {
        // Keeps the application context when there is one, so an activity passed in is not held.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void fireNotificationNew(Context context, Intent intent) {
        fireNotificationNew(context, intent, true);
    }

    /**
     * @param soundFromKey true: the sound is the app's raw resource named by NOTIF_SOUND_KEY;
     *                     false: the sound is the style's soundUri (a downloaded file). Either
     *                     way the default sound when there is none.
     */
    public void fireNotificationNew(Context context, Intent intent, boolean soundFromKey) {
        // A null context falls back to the one kept by the constructor.
        if (context == null) {
            context = mContext;
        }
        // Missing extras are treated as an empty bundle, so every getter below returns its
        // default.
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        LocalNotificationStylePojo style = null;
        Bundle pojoBundle = extras.getBundle("NOTIFY_POJO");
        if (pojoBundle != null) {
            // The bundle needs this class's loader before the custom Parcelable can be
            // unmarshalled from it.
            pojoBundle.setClassLoader(LocalNotificationStylePojo.class.getClassLoader());
            style = pojoBundle.getParcelable("alarmdata");
        }

        int id;
        // The counter is static and shared by every instance, hence the class lock. An id is taken
        // even when the style's id then replaces it.
        synchronized (LocalNotificationManager.class) {
            id = sNextId++;
        }
        // The style's id wins when present. For example "42" gives 42 and " 7 " is trimmed to 7,
        // while a non-numeric "promo" falls back to its hashCode. A repeated id replaces the
        // notification already showing under it.
        if (style != null && !TextUtils.isEmpty(style.notification_id)) {
            try {
                id = Integer.parseInt(style.notification_id.trim());
            } catch (NumberFormatException e) {
                id = style.notification_id.hashCode();
            }
        }

        Uri sound = null;
        String soundKey = extras.getString("NOTIF_SOUND_KEY");
        // With soundFromKey, the key is looked up as a raw resource in the app's package. An
        // unknown name gives 0 and the sound stays null, so the default is used. Without it, the
        // style's soundUri is used as it stands.
        if (soundFromKey && !TextUtils.isEmpty(soundKey)) {
            int soundRes = context.getResources().getIdentifier(soundKey, "raw", context.getPackageName());
            if (soundRes != 0) {
                sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundRes);
            }
        } else if (!soundFromKey && style != null && !TextUtils.isEmpty(style.soundUri)) {
            sound = Uri.parse(style.soundUri);
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For a raw resource the last path segment is the numeric resource id, giving a
            // channel id of "game_push_" plus that id. No sound means plain "game_push" with the
            // system default. Creating an id that already exists does not change that channel's
            // sound.
            String channelId = sound == null ? CHANNEL_ID : CHANNEL_ID + "_" + sound.getLastPathSegment();
            NotificationChannel channel = new NotificationChannel(channelId,
                    sound == null ? "Notifications" : "Notifications (" + sound.getLastPathSegment() + ")",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (sound != null) {
                channel.setSound(sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            }
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
            // Before Android 8 the sound is set on the builder, falling back to the default
            // notification ringtone.
            builder.setSound(sound != null ? sound : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        String body = extras.getString("NOTIF_BODY");
        // An icon of 0, meaning none given, falls back to the app's own icon.
        int icon = extras.getInt("NOTIF_ICON_RESOURCE", 0);
        builder.setContentTitle(extras.getString("NOTIF_TITLE"))
                .setContentText(body)
                .setTicker(extras.getString("NOTIF_TICKER"))
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setNumber(extras.getInt("NOTIF_NUM_ANNOT", 0))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        // The notification gets a tap action only when NOTIF_HAS_ACTION is true and a class name
        // is given. Otherwise tapping just dismisses it (auto-cancel).
        if (extras.getBoolean("NOTIF_HAS_ACTION", false)) {
            String className = extras.getString(MAIN_ACTIVITY_KEY);
            if (className != null) {
                // Keeps the original intent's action, targets the named class in this package, and
                // carries all the extras to that activity.
                Intent tap = new Intent(intent.getAction());
                tap.setClassName(context, className);
                tap.putExtras(extras);
                tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The id is the request code, so each notification keeps its own PendingIntent.
                // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id.
                // FLAG_IMMUTABLE is added from Android 6 (M), where it exists.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                builder.setContentIntent(PendingIntent.getActivity(context, id, tap, flags));
            }
        }

        // Applied only for the big-picture style type, with the body as the summary. Both pictures
        // load on the calling thread, each network fetch allowed up to 10 s to connect and 10 s
        // per read. A picture that fails to load is simply left out.
        if (style != null && STYLE_BIGPICTURE.equals(style.notification_style_type)) {
            Notification.BigPictureStyle bigPicture = new Notification.BigPictureStyle()
                    .setBigContentTitle(style.bigContentTitle)
                    .setSummaryText(body);
            Bitmap picture = loadBitmap(context, style.bigPictureUri);
            if (picture != null) {
                bigPicture.bigPicture(picture);
            }
            Bitmap largeIcon = loadBitmap(context, style.bigIconUri);
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
            builder.setStyle(bigPicture);
        }

        // Posting under an id that is already showing replaces that notification.
        nm.notify(id, builder.build());
        Log.d(TAG, "notification " + id + ": " + body);
    }

    /** The picture at that uri (http(s), content, file or a plain path), or null when unreadable. */
    private static Bitmap loadBitmap(Context context, String uri) {
        // An empty uri gives null. http and https are fetched over the network. A uri with no
        // scheme, such as a plain path, or with the file scheme is opened as a file. Any other
        // scheme goes through the content resolver. decodeStream returns null for data that is not
        // an image. The stream is always closed.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        InputStream in = null;
        try {
            Uri parsed = Uri.parse(uri);
            String scheme = parsed.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                URLConnection conn = new URL(uri).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                in = conn.getInputStream();
            } else if (scheme == null || "file".equals(scheme)) {
                in = new FileInputStream(parsed.getPath());
            } else {
                in = context.getContentResolver().openInputStream(parsed);
            }
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.d(TAG, "picture not readable: " + uri + " " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
