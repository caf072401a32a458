// Stand-in for the portal server: a refused request; flag and msg go to the inner result as they are.
package com.iflytek.housekeep.server;

public class PortalError extends Exception {

    private final String flag;

    /** flag "false", msg = the error name the screens test for (USER_NOTEXIST, ...). */
    public PortalError(String msg) {
        this("false", msg);
    }

    public PortalError(String flag, String msg) {
        super(msg);
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
