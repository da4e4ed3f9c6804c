// Stand-in for the SmartFoxServer 2X client API: the TCP socket under the client. The wire format
// is the stand-in's own: each frame is a 4-byte length, then an SFSObject in its binary form.
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import sfs2x.client.core.IEventListener;

public class SocketLayer {
    private static final int MAX_FRAME = 16 * 1024 * 1024;

    private final Socket socket = new Socket();
    private DataInputStream in;
    private DataOutputStream out;
    private volatile boolean closedByClient;

    /**
     * The stand-in reports every socket failure through SmartFox's own events (connection,
     * connectionLost), so the socket raises no events of its own and listeners are not kept.
     */
    public void addEventListener(String type, IEventListener listener) {
    }

    public void removeEventListener(String type, IEventListener listener) {
    }

    /** Closes the connection (or the attempt); SmartFox then reports nothing for it. */
    public void disconnect() {
        closedByClient = true;
        close();
    }

    boolean isClosedByClient() {
        return closedByClient;
    }

    void open(String host, int port, int timeoutMs) throws IOException {
        socket.connect(new InetSocketAddress(host, port), timeoutMs);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    ISFSObject read() throws IOException {
        return readFrame(in);
    }

    synchronized void write(ISFSObject msg) throws IOException {
        writeFrame(out, msg);
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public static void writeFrame(DataOutputStream out, ISFSObject msg) throws IOException {
        byte[] bytes = msg.toBinary();
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    /** The next frame, or null when the other side closed the connection. */
    public static ISFSObject readFrame(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        if (length < 0 || length > MAX_FRAME) {
            throw new IOException("bad frame length " + length);
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        try {
            return SFSObject.newFromBinaryData(bytes);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
