// Stand-in for the iflytek speech SDK: service set-up call (nothing to start here).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        // params are ignored here, while the SDK reads its appid from them.
        return new SpeechUtility();
    }
}
