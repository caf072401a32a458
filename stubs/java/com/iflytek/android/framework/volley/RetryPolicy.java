// Stand-in for the iflytek framework's Volley copy: retry policy type, the one of com.mcxiaoke.volley.
package com.iflytek.android.framework.volley;

public interface RetryPolicy extends com.android.volley.RetryPolicy {
}
