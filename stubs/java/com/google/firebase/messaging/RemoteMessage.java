// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message held in a Bundle as the
// push intent carries it ("from", "gcm.notification.*" keys, the rest is the data payload), with
// the Builder an app uses to make one.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    public String getTo() {
        return mBundle.getString("google.to");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : mBundle.keySet()) {
            Object value = mBundle.get(key);
            // In this stub a key named collapse_key or message_type counts as data, unlike
            // Firebase's getData, which leaves those keys out.
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.")
                    && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (mBundle.getString("gcm.notification.body") == null
                && mBundle.getString("gcm.notification.title") == null) {
            return null;
        }
        return new Notification(mBundle);
    }

    public static class Notification {
        private final Bundle mBundle;

        Notification(Bundle bundle) {
            mBundle = bundle;
        }

        public String getTitle() {
            return mBundle.getString("gcm.notification.title");
        }

        public String getBody() {
            return mBundle.getString("gcm.notification.body");
        }
    }

    public static class Builder {
        private final Bundle mBundle = new Bundle();

        public Builder(String to) {
            mBundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            mBundle.putString(key, value);
            return this;
        }

        /**
         * Adds to the data already set, unlike Firebase's Builder, whose setData replaces it.
         */
        public Builder setData(Map<String, String> data) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                mBundle.putString(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Builder setMessageId(String messageId) {
            mBundle.putString("google.message_id", messageId);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(mBundle));
        }
    }
}
