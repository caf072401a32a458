// Stand-in for the iflytek framework's Volley copy: timeout / retries / backoff, as in com.mcxiaoke.volley.
package com.iflytek.android.framework.volley;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy implements RetryPolicy {

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
