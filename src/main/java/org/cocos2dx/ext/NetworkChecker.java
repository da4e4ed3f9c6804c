package org.cocos2dx.ext;

import android.text.TextUtils;
import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

/**
 * Times one TCP connection to a host ("name" for port 80, or "name:port") and tells the game.
 * With a uuid (CppCallJava.testNetwork) the answer is the notification "testNetwork" carrying the
 * uuid; without one (CppCallJava.getPingResult) it is "getPingResult". The json holds host,
 * success and time (milliseconds, -1 when the connection failed).
 */
public class NetworkChecker implements Runnable {
    private static final String TAG = "NetworkChecker";
    static final int DEFAULT_PORT = 80;
    static final int TIMEOUT_MS = 5000;

    private final String uuid;
    private final String host;

    public NetworkChecker(String uuid, String host) {
        this.uuid = uuid;
        this.host = host;
    }

    @Override
    public void run() {
        String name = host.trim();
        int port = DEFAULT_PORT;
        int colon = name.lastIndexOf(':');
        if (colon > 0 && colon == name.indexOf(':')) {
            try {
                port = Integer.parseInt(name.substring(colon + 1));
                name = name.substring(0, colon);
            } catch (NumberFormatException e) {
                port = DEFAULT_PORT;
            }
        }

        long time = -1;
        Socket socket = new Socket();
        try {
            long start = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(name, port), TIMEOUT_MS);
            time = System.currentTimeMillis() - start;
        } catch (Exception e) {
            Log.d(TAG, "connect to " + host + " failed: " + e);
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }

        try {
            JSONObject result = new JSONObject();
            if (!TextUtils.isEmpty(uuid)) {
                result.put("uuid", uuid);
            }
            result.put("host", host);
            result.put("success", time >= 0);
            result.put("time", time);
            Native.postNotification(TextUtils.isEmpty(uuid) ? "getPingResult" : "testNetwork", result.toString());
        } catch (Exception e) {
            Log.e(TAG, "result not sent", e);
        }
    }
}
