// Stand-in for the iflytek speech SDK: one recognition result, a JSON text {"sn","ls","ws":[{"cw":[{"w":word}]}]}.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
