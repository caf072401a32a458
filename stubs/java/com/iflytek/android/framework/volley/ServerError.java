// Stand-in for the iflytek framework's Volley copy: error meaning the server answered with an error status.
package com.iflytek.android.framework.volley;

public class ServerError extends VolleyError {

    public ServerError(Throwable cause) {
        super(cause);
    }
}
