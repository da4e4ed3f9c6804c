// Stand-in for the SmartFoxServer 2X client API (not served by any reachable registry):
// the exception an event listener may throw.
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {
    public SFSException(String message) {
        super(message);
    }
}
