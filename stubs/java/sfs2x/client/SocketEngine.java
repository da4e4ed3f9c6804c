// Stand-in for the SmartFoxServer 2X client API: the client's socket engine (its transport).
package sfs2x.client;

public class SocketEngine {
    volatile boolean useBlueBox;
    volatile SocketLayer socket = new SocketLayer();

    /** BlueBox (HTTP tunnelling) is only remembered: the stand-in always uses the socket. */
    public boolean getUseBlueBox() {
        return useBlueBox;
    }

    public SocketLayer getSocket() {
        return socket;
    }
}
