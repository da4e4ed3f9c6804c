// Stand-in for the SmartFoxServer 2X client API: logs the user out of the zone.
package sfs2x.client.requests;

public class LogoutRequest extends BaseRequest {
    public LogoutRequest() {
        super("logout");
    }
}
