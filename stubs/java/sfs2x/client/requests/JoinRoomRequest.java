// Stand-in for the SmartFoxServer 2X client API: joins the room of that name.
package sfs2x.client.requests;

public class JoinRoomRequest extends BaseRequest {
    public JoinRoomRequest(String name) {
        super("join");
        message.putUtfString("r", name);
    }
}
