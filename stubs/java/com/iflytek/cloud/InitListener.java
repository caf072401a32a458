// Stand-in for the iflytek speech SDK: callback for the end of an engine's set-up (the stand-in needs none).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
