// Stand-in for the iflytek framework's Volley copy: a com.mcxiaoke.volley RequestQueue over HttpURLConnection, without a cache.
package com.iflytek.android.framework.volley.toolbox;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.NoCache;
import com.iflytek.android.framework.volley.RequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Volley {

    /**
     * The context is unused and no disk cache is built, whereas Volley.newRequestQueue keeps a
     * DiskBasedCache in the app's cache directory.
     */
    public static RequestQueue newRequestQueue(Context context) {
        // 请求都不缓存（见 Request.toVolleyRequest）
        com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(new NoCache(), new UrlNetwork());
        queue.start();
        return new RequestQueue(queue);
    }

    /**
     * HttpURLConnection 实现的网络层（android-all 不带 mcxiaoke HurlStack 所需的 org.apache.http）。
     * 请求体的 Content-Type 覆盖调用方头里的同名值，表单字段总能被服务端读到。
     */
    static class UrlNetwork implements Network {

        @Override
        public NetworkResponse performRequest(com.android.volley.Request<?> request) throws com.android.volley.VolleyError {
            while (true) {
                try {
                    return perform(request);
                } catch (SocketTimeoutException e) {
                    request.getRetryPolicy().retry(new TimeoutError());
                } catch (IOException e) {
                    // Every other I/O failure also goes through the retry policy, whereas Volley's
                    // BasicNetwork throws NoConnectionError at once when no response arrived.
                    request.getRetryPolicy().retry(new NoConnectionError(e));
                }
            }
        }

        private NetworkResponse perform(com.android.volley.Request<?> request) throws IOException, ServerError {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try {
                conn.setConnectTimeout(request.getTimeoutMs());
                conn.setReadTimeout(request.getTimeoutMs());
                conn.setUseCaches(false);
                conn.setDoInput(true);
                byte[] body;
                try {
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    body = request.getBody();
                } catch (AuthFailureError e) {
                    throw new IOException(e);
                }
                int method = request.getMethod();
                if (method == com.android.volley.Request.Method.GET || method == com.android.volley.Request.Method.DELETE) {
                    body = null;
                }
                conn.setRequestMethod(methodName(method, body));
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = conn.getResponseCode();
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                byte[] data = readAll(in);
                Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                NetworkResponse response = new NetworkResponse(status, data, headers, false);
                if (status < 200 || status > 299) {
                    throw new ServerError(response);
                }
                return response;
            } finally {
                conn.disconnect();
            }
        }

        private static String methodName(int method, byte[] body) {
            switch (method) {
                case com.android.volley.Request.Method.GET:
                    return "GET";
                case com.android.volley.Request.Method.POST:
                    return "POST";
                case com.android.volley.Request.Method.PUT:
                    return "PUT";
                case com.android.volley.Request.Method.DELETE:
                    return "DELETE";
                default:
                    // HEAD, OPTIONS, TRACE and PATCH also land here and go out as GET or POST,
                    // whereas Volley's HurlStack sends each of them by name.
                    return body == null ? "GET" : "POST";
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            return bytes.toByteArray();
        }
    }
}
