// Stand-in for the SmartFoxServer 2X client API (sfs2x.client.SmartFox): a small working client.
// connect() opens a TCP connection on a socket thread of its own, which sends the handshake and
// then reads the server's frames and dispatches them, on that thread, to the listeners:
// connection (success), connectionLost (reason), login (user, zone, data), loginError
// (errorMessage, errorCode), logout (zoneName), extensionResponse (cmd, params), publicMessage
// (message, data). Requests go out as frames (see SocketLayer and BaseRequest).
package sfs2x.client;

import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.controllers.system.ResHandshake;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.BaseRequest;

/**
 * Frames whose action is not handled in runConnection, such as the room and user events of the
 * SFS2X API, are read and ignored, so only the seven event types named above ever fire.
 */
public class SmartFox {
    private static final String TAG = "SmartFox";
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final boolean debug;
    private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
    private final SocketEngine engine = new SocketEngine();
    private volatile boolean connected;
    private volatile boolean connecting;

    public SmartFox(boolean debug) {
        this.debug = debug;
    }

    public void addEventListener(String type, IEventListener listener) {
        synchronized (listeners) {
            List<IEventListener> list = listeners.get(type);
            if (list == null) {
                list = new ArrayList<IEventListener>();
                listeners.put(type, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeEventListener(String type, IEventListener listener) {
        synchronized (listeners) {
            List<IEventListener> list = listeners.get(type);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void setUseBlueBox(boolean useBlueBox) {
        engine.useBlueBox = useBlueBox;
    }

    /**
     * Always socket, whatever setUseBlueBox stored; the SFS2X client reports http once it has
     * fallen back to a BlueBox HTTP tunnel.
     */
    public String getConnectionMode() {
        return "socket";
    }

    public SocketEngine getSocketEngine() {
        return engine;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public synchronized void connect(final String host, final int port) {
        if (connected || connecting) {
            Log.w(TAG, "connect ignored: already connected or connecting");
            return;
        }
        connecting = true;
        final SocketLayer socket = new SocketLayer();
        engine.socket = socket;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                runConnection(socket, host, port);
            }
        }, "SmartFox socket " + host + ":" + port);
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the connection; a disconnect the client asked for raises no event. */
    public synchronized void disconnect() {
        // The SFS2X client instead raises connectionLost with reason manual after a disconnect the
        // client asked for; a listener that waits for that event never gets it here.
        connected = false;
        connecting = false;
        engine.socket.disconnect();
    }

    public void send(BaseRequest request) {
        ISFSObject msg = request.getMessage();
        if (!connected) {
            Log.w(TAG, "not connected, request dropped: " + msg.getUtfString("a"));
            return;
        }
        try {
            engine.socket.write(msg);
        } catch (IOException e) {
            Log.w(TAG, "send failed: " + e);
        }
    }

    private void runConnection(SocketLayer socket, String host, int port) {
        boolean handshaken = false;
        String reason = "unknown";
        String error = "connection closed";
        try {
            socket.open(host, port, CONNECT_TIMEOUT_MS);
            socket.write(ResHandshake.newRequest());
            ISFSObject msg;
            while ((msg = socket.read()) != null) {
                String action = msg.getUtfString("a");
                if (debug) {
                    Log.d(TAG, "received " + action);
                }
                if (ResHandshake.ACTION.equals(action)) {
                    if (!ResHandshake.accepts(msg)) {
                        throw new IOException("handshake refused");
                    }
                    synchronized (this) {
                        if (socket.isClosedByClient()) {
                            break;
                        }
                        handshaken = true;
                        connected = true;
                        connecting = false;
                    }
                    dispatch("connection", "success", true);
                } else if ("disconnect".equals(action)) {
                    reason = msg.getUtfString("r");
                } else if ("login".equals(action)) {
                    dispatch("login", "user", msg.getUtfString("u"), "zone", msg.getUtfString("z"),
                            "data", msg.getSFSObject("p"));
                } else if ("loginError".equals(action)) {
                    dispatch("loginError", "errorMessage", msg.getUtfString("m"), "errorCode", msg.getShort("ec"));
                } else if ("logout".equals(action)) {
                    dispatch("logout", "zoneName", msg.getUtfString("z"));
                } else if ("ext".equals(action)) {
                    dispatch("extensionResponse", "cmd", msg.getUtfString("c"), "params", msg.getSFSObject("p"));
                } else if ("pubMsg".equals(action)) {
                    dispatch("publicMessage", "message", msg.getUtfString("m"), "data", msg.getSFSObject("p"));
                }
            }
        } catch (IOException e) {
            error = String.valueOf(e.getMessage());
        }
        socket.close();
        synchronized (this) {
            if (socket.isClosedByClient()) {
                return;
            }
            if (engine.socket == socket) {
                connected = false;
                connecting = false;
            }
        }
        if (handshaken) {
            dispatch("connectionLost", "reason", reason);
        } else {
            dispatch("connection", "success", false, "errorMessage", error);
        }
    }

    /** Calls the listeners of that type on this thread; arguments come as name/value pairs. */
    private void dispatch(String type, Object... args) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        for (int i = 0; i < args.length; i += 2) {
            if (args[i + 1] != null) {
                arguments.put((String) args[i], args[i + 1]);
            }
        }
        List<IEventListener> targets;
        synchronized (listeners) {
            List<IEventListener> list = listeners.get(type);
            targets = list == null ? new ArrayList<IEventListener>() : new ArrayList<IEventListener>(list);
        }
        BaseEvent event = new BaseEvent(type, arguments);
        for (IEventListener listener : targets) {
            try {
                listener.dispatch(event);
            } catch (Exception e) {
                Log.e(TAG, "listener of " + type + " failed", e);
            }
        }
    }
}
