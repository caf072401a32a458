// Stand-in for the iflytek framework's Volley copy: a request that is run as a com.mcxiaoke.volley request.
package com.iflytek.android.framework.volley;

import com.android.volley.NetworkResponse;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {
    /** 请求方式，取 com.mcxiaoke.volley 的同名值 */
    public interface Method {
        int GET = com.android.volley.Request.Method.GET;
        int POST = com.android.volley.Request.Method.POST;
        int PUT = com.android.volley.Request.Method.PUT;
        int DELETE = com.android.volley.Request.Method.DELETE;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private RetryPolicy mRetryPolicy;
    private Object mTag;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    /** 表单参数，POST 时按 application/x-www-form-urlencoded 编码到请求体 */
    protected Map<String, String> getParams() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    protected abstract T parseResponse(String body);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /**
     * 生成交给 com.mcxiaoke.volley 执行的请求；结果在主线程回调
     */
    com.android.volley.Request<T> toVolleyRequest() {
        com.android.volley.Request<T> request = new com.android.volley.Request<T>(mMethod, mUrl,
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        deliverError(toFrameworkError(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return Request.this.getParams();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = Request.this.getHeaders();
                return headers == null ? Collections.<String, String>emptyMap() : headers;
            }

            @Override
            protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
                String body;
                try {
                    body = new String(response.data, charsetOf(response.headers));
                } catch (UnsupportedEncodingException e) {
                    body = new String(response.data);
                }
                return com.android.volley.Response.success(parseResponse(body), null);
            }

            @Override
            protected void deliverResponse(T response) {
                Request.this.deliverResponse(response);
            }
        };
        // 所有请求同一地址，不能用缓存
        request.setShouldCache(false);
        if (mRetryPolicy != null) {
            request.setRetryPolicy(mRetryPolicy);
        }
        request.setTag(mTag);
        return request;
    }

    /**
     * 回复的字符集，未声明时按 UTF-8
     * （mcxiaoke 的 HttpHeaderParser 引用 android-all 里没有的 org.apache.http，加载不了）
     */
    private static String charsetOf(Map<String, String> headers) {
        String type = headers == null ? null : headers.get("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                String[] pair = part.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        // When no charset is declared, Volley's own HttpHeaderParser falls back to ISO-8859-1
        // rather than UTF-8.
        return "UTF-8";
    }

    static VolleyError toFrameworkError(com.android.volley.VolleyError error) {
        if (error instanceof com.android.volley.NetworkError) {
            return new NetworkError(error);
        } else if (error instanceof com.android.volley.TimeoutError) {
            return new TimeoutError(error);
        } else if (error instanceof com.android.volley.ServerError) {
            return new ServerError(error);
        }
        return new VolleyError(error);
    }
}
