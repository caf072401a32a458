// Stand-in for the iflytek framework's Volley copy: error meaning the request timed out.
package com.iflytek.android.framework.volley;

public class TimeoutError extends VolleyError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
