// Stand-in for the iflytek framework's Volley copy: hands requests on to a com.mcxiaoke.volley RequestQueue.
package com.iflytek.android.framework.volley;

public class RequestQueue {
    private final com.android.volley.RequestQueue mQueue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        mQueue = queue;
    }

    public <T> Request<T> add(Request<T> request) {
        mQueue.add(request.toVolleyRequest());
        return request;
    }
}
