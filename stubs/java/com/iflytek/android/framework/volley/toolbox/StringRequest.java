// Stand-in for the iflytek framework's Volley copy: request whose reply is handed on as a String.
package com.iflytek.android.framework.volley.toolbox;

import com.iflytek.android.framework.volley.Request;
import com.iflytek.android.framework.volley.Response;

public class StringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected String parseResponse(String body) {
        return body;
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
