// Stand-in for the iflytek framework's Volley copy: error meaning the server could not be reached.
package com.iflytek.android.framework.volley;

public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
