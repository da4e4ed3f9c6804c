package org.dalvaria.host;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import sfs2x.client.SocketLayer;
import sfs2x.client.controllers.system.ResHandshake;

/**
 * Host part: a plain stand-in for the game server, on 127.0.0.1 at a free port, speaking the
 * SmartFox stand-in's wire format (frames of {@link SocketLayer}, field "a" naming the action).
 * It answers the handshake; a login with a login event whose data holds the user name (in
 * login-error mode with a loginError instead); an extension request with an extensionResponse
 * carrying the same cmd and params; a logout with logout. It records every request, can send a
 * chosen response to its clients and can drop them with reason "kick".
 */
public class GameServerStandIn implements Closeable {
    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<ISFSObject> requests = new ArrayList<>();
    private final AtomicInteger accepted = new AtomicInteger();
    private volatile String loginErrorMessage;
    private volatile short loginErrorCode;

    public GameServerStandIn() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, "game server stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Login-error mode: logins are answered with this error; a null message ends the mode. */
    public void setLoginError(String message, short code) {
        loginErrorCode = code;
        loginErrorMessage = message;
    }

    public int acceptedConnections() {
        return accepted.get();
    }

    public int openConnections() {
        return clients.size();
    }

    /** The requests received so far with that action ("login", "ext", "join", "logout", ...). */
    public List<ISFSObject> requests(String action) {
        List<ISFSObject> found = new ArrayList<>();
        synchronized (requests) {
            for (ISFSObject msg : requests) {
                if (action.equals(msg.getUtfString("a"))) {
                    found.add(msg);
                }
            }
        }
        return found;
    }

    /** Sends every client an extensionResponse with that cmd and params. */
    public void sendResponse(String cmd, ISFSObject params) {
        for (Client client : clients) {
            client.send(extensionResponse(cmd, params));
        }
    }

    /** Drops every client, telling it the reason "kick". */
    public void kick() {
        ISFSObject msg = new SFSObject();
        msg.putUtfString("a", "disconnect");
        msg.putUtfString("r", "kick");
        for (Client client : clients) {
            client.send(msg);
            client.close();
        }
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Client client = new Client(server.accept());
                accepted.incrementAndGet();
                clients.add(client);
                Thread thread = new Thread(client, "game server stand-in client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static ISFSObject extensionResponse(String cmd, ISFSObject params) {
        ISFSObject msg = new SFSObject();
        msg.putUtfString("a", "ext");
        msg.putUtfString("c", cmd);
        msg.putSFSObject("p", params);
        return msg;
    }

    private ISFSObject answer(ISFSObject msg) {
        String action = msg.getUtfString("a");
        ISFSObject reply = new SFSObject();
        if (ResHandshake.ACTION.equals(action)) {
            return ResHandshake.newRequest();
        } else if ("login".equals(action) && loginErrorMessage != null) {
            reply.putUtfString("a", "loginError");
            reply.putUtfString("m", loginErrorMessage);
            reply.putShort("ec", loginErrorCode);
        } else if ("login".equals(action)) {
            ISFSObject data = new SFSObject();
            data.putUtfString("user", msg.getUtfString("u"));
            reply.putUtfString("a", "login");
            reply.putUtfString("u", msg.getUtfString("u"));
            reply.putUtfString("z", msg.getUtfString("z"));
            reply.putSFSObject("p", data);
        } else if ("ext".equals(action)) {
            return extensionResponse(msg.getUtfString("c"), msg.getSFSObject("p"));
        } else if ("logout".equals(action)) {
            reply.putUtfString("a", "logout");
        } else {
            return null;
        }
        return reply;
    }

    private class Client implements Runnable {
        private final Socket socket;
        private final DataOutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                ISFSObject msg;
                while ((msg = SocketLayer.readFrame(in)) != null) {
                    synchronized (requests) {
                        requests.add(msg);
                    }
                    ISFSObject reply = answer(msg);
                    if (reply != null) {
                        send(reply);
                    }
                }
            } catch (IOException ignored) {
                // the client went away or was dropped
            }
            close();
        }

        synchronized void send(ISFSObject msg) {
            try {
                SocketLayer.writeFrame(out, msg);
            } catch (IOException ignored) {
                // the client is gone; its reader ends
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
