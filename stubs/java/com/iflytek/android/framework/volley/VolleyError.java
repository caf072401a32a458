// Stand-in for the iflytek framework's Volley copy: base error handed to Response.ErrorListener.
package com.iflytek.android.framework.volley;

public class VolleyError extends Exception {

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
