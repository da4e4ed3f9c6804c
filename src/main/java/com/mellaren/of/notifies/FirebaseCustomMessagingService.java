/*
 * Turns an incoming Firebase data message into a local notification. onMessageReceived reads the
 * data map as JSON and takes the body from cok_push, or else from alert. It fills an Intent with
 * the body, type, goto type, receive time, app-name title, icon and an optional sound key. Plain
 * messages go straight to LocalNotificationManager.fireNotificationNew. Messages carrying
 * big_pic_push get a big-picture style object attached and are posted through success, the
 * downloader callback, which posts with a false flag just as error does. Any failure while parsing
 * or posting is logged, and nothing is shown.
 */
package com.mellaren.of.notifies;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalrafen.zgirls4.gp.R;

import org.dalvaria.IF.IF;
import org.dalvaria.notifies.LocalNotificationManager;
import org.dalvaria.notifies.LocalNotificationStylePojo;
import org.dalvaria.util.HttpDownloader;
import org.json.JSONObject;

public class FirebaseCustomMessagingService extends FirebaseMessagingService implements HttpDownloader.HttpDownloaderInterface {
    private static final String TAG = "FirebaseCustomMessagingService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        Intent notifyIntent = new Intent();
        try {
            // getData() is a string-to-string map, so every field read below is a string; an empty
            // map gives an empty object.
            JSONObject jsonobj = new JSONObject(remoteMessage.getData());
            // cok_push wins over alert; when neither key exists getString throws JSONException,
            // the catch at the end logs it and no notification is posted.
            String message = jsonobj.has("cok_push")?
                    jsonobj.getString("cok_push") : jsonobj.getString("alert");
            // getString does not return null here, so only the emptiness test filters; a body of "
            // " still passes and is posted as "" after the trim below.
            if (message != null && !TextUtils.isEmpty(message)) {
                // Optional fields default to empty strings so the matching extras are always
                // present.
                String notif_type = "";
                if(jsonobj.has("cok_push_type")) {
                    notif_type =  jsonobj.getString("cok_push_type");
                }
                String notif_goto_type = "";
                if(jsonobj.has("goto_type")) {
                    notif_goto_type =  jsonobj.getString("goto_type");
                }
                Log.d(TAG,"gototype from firebase"+ notif_goto_type);
                String notif_sound_name = "";
                if(jsonobj.has("NOTIF_SOUND_KEY")){
                    notif_sound_name = jsonobj.getString("NOTIF_SOUND_KEY");
                }
                // The title is always the app name; the payload cannot set it.
                String notif_title =  getString(R.string.warz_app_name);
                message = message.trim();
                notifyIntent.putExtra("NOTIF_BODY", message);
                notifyIntent.putExtra("cok_push_type", notif_type);
                notifyIntent.putExtra("goto_type", notif_goto_type);
                // Receive time in epoch milliseconds, stored as a string.
                notifyIntent.putExtra("cok_push_time", String.valueOf(System.currentTimeMillis()));
                notifyIntent.putExtra("NOTIF_TITLE", notif_title);
                notifyIntent.putExtra("NOTIF_TICKER", message);
                notifyIntent.putExtra("NOTIF_ICON_RESOURCE", IF.getNotifyIcon(R.drawable.notification_icon_new));
                notifyIntent.putExtra("NOTIF_HAS_ACTION", true);
                // The sound key is added only when non-empty, so the receiver sees it absent
                // rather than blank.
                if(!TextUtils.isEmpty(notif_sound_name)){
                    notifyIntent.putExtra("NOTIF_SOUND_KEY", notif_sound_name);
                }
                notifyIntent.putExtra("NOTIF_NUM_ANNOT", 1);
                notifyIntent.putExtra("com.mellaren.of.mainActivityClassNameKey", "com.mellaren.of.kings.EmpireActivity");
                notifyIntent.setAction("org.dalvaria.stac.empire.intent.action.IF");

                Log.d(TAG, "Got message:" + message + ", From: " + remoteMessage.getFrom());
                // The presence of clearall, whatever its value, cancels this app's shown
                // notifications before the new one is posted.
                if(jsonobj.has("clearall")){
                    NotificationManager nm =
                            (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancelAll();

                }
                // big picture style notification
                if(jsonobj.has("big_pic_push")){
                    // The style object is parcelled into a Bundle under "alarmdata", and that
                    // Bundle travels in the intent as NOTIFY_POJO.
                    LocalNotificationStylePojo msgNotificationStyle = new LocalNotificationStylePojo();
                    msgNotificationStyle.notification_style_type = "NOTIFICATION_STYLE_BIGPICTURESTYLE";
                    msgNotificationStyle.bigContentTitle = notif_title;
                    if (jsonobj.has("bigPictureUri")) {
                        msgNotificationStyle.bigPictureUri = jsonobj.getString("bigPictureUri");
                    }
                    if (jsonobj.has("bigIconUri")) {
                        msgNotificationStyle.bigIconUri = jsonobj.getString("bigIconUri");
                    }
                    if (jsonobj.has("identity")) {
                        msgNotificationStyle.notification_id = jsonobj.getString("identity");
                    }
                    msgNotificationStyle.soundUri = "";
                    Bundle pojoBundle = new Bundle();
                    pojoBundle.putParcelable("alarmdata", msgNotificationStyle);
                    notifyIntent.putExtra("NOTIFY_POJO",pojoBundle);

                    String soundUrl ="";

                    if(soundUrl != ""){
                        HttpDownloader downloader = new HttpDownloader(notifyIntent);
                        downloader.download(soundUrl, msgNotificationStyle.soundUri,this);
                    } else {
                        // Posts through the same callback a finished download would use, so
                        // big-picture messages get the three-argument fireNotificationNew with
                        // false.
                        success(notifyIntent);
                    }

                } else {
                    // Messages without big_pic_push use the two-argument overload and never pass
                    // through success or error.
                    LocalNotificationManager localNotificationManager = new LocalNotificationManager(this);
                    localNotificationManager.fireNotificationNew(this, notifyIntent);
                }
            }
        } catch (Exception e) {
            // Catches every Exception, so JSON errors and failures inside the notification calls
            // both end here with only a log line.
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
    }

    @Override
    public void success(Intent notifyIntent) {
        Log.d(TAG,"Firebase Download Success Continue");
        LocalNotificationManager localNotificationManager = new LocalNotificationManager(this);
        localNotificationManager.fireNotificationNew(this, notifyIntent,false);
    }

    /**
     * Same body as success, so a failed download still posts the notification with the intent as
     * built.
     */
    @Override
    public void error(Intent notifyIntent) {
        Log.d(TAG,"Firebase Download Failed Continue");
        LocalNotificationManager localNotificationManager = new LocalNotificationManager(this);
        localNotificationManager.fireNotificationNew(this, notifyIntent,false);
    }
}
