// Stand-in for the portal server: a refused request; the inner result gets flag "false" and this msg.
package com.iflytek.housekeep.server;

public class PortalError extends Exception {

    /** msg = the error name the screens test for (USER_NOTEXIST, ...). */
    public PortalError(String msg) {
        super(msg);
    }
}
