// Stand-in for the SmartFoxServer 2X client API: the handshake that opens a session. The game
// loads this class before connecting; the SmartFox stand-in sends its request and reports the
// connection once the server's answer is accepted.
package sfs2x.client.controllers.system;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public final class ResHandshake {
    public static final String ACTION = "handshake";
    public static final int PROTOCOL = 1;

    private ResHandshake() {
    }

    public static ISFSObject newRequest() {
        ISFSObject msg = new SFSObject();
        msg.putUtfString("a", ACTION);
        msg.putInt("v", PROTOCOL);
        return msg;
    }

    /** True when the server's answer speaks this protocol. */
    public static boolean accepts(ISFSObject answer) {
        Integer version = answer.getInt("v");
        return version != null && version == PROTOCOL;
    }
}
