// Stand-in for the SmartFoxServer 2X client API: a request to the server. Its message is the
// frame the SmartFox stand-in writes: field "a" names the action, the other fields its data.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public abstract class BaseRequest {
    protected final ISFSObject message = new SFSObject();

    protected BaseRequest(String action) {
        message.putUtfString("a", action);
    }

    public ISFSObject getMessage() {
        return message;
    }
}
