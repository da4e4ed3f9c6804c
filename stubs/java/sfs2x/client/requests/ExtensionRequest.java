// Stand-in for the SmartFoxServer 2X client API: a command for the server's zone extension.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class ExtensionRequest extends BaseRequest {
    public ExtensionRequest(String cmd, ISFSObject params) {
        super("ext");
        message.putUtfString("c", cmd);
        message.putSFSObject("p", params);
    }
}
