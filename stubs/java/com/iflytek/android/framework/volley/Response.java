// Stand-in for the iflytek framework's Volley copy: the result and error callbacks of a request.
package com.iflytek.android.framework.volley;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
